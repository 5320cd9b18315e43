// The start command's runner: Robolectric stands in for the phone. It starts the stand-in sites,
// builds the main screen (and, with -Dlink=..., the share screen with that link as shared text),
// lets the work finish and prints what the screens show. Run it as the README says.
package standin;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrabex.downloader.R;
import com.ixrabex.downloader.TestSupport;
import com.ixrabex.downloader.fragment.DownloadsFragment;
import com.ixrabex.downloader.main.MyActivity;
import com.ixrabex.downloader.model.DownloadedVideo;
import com.ixrabex.downloader.share.OnShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		StandInSites sites = StandInSites.start();
		try {
			MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
			TestSupport.settle(1000);
			System.out.println("Tabs: " + String.join(" | ", main.fragmentTitles));
			System.out.println("Downloads:");
			for (DownloadedVideo v : ((DownloadsFragment) main.fragmentList.get(0)).downloadListAdapter.objects)
				System.out.println("  " + v.getTitle() + "  " + v.getSizeString() + "  " + v.getDownloadedTimeAgoString(main));

			String link = System.getProperty("link");
			if (link == null || link.isEmpty()) return;
			Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link).setType("text/plain");
			OnShareActivity share = Robolectric.buildActivity(OnShareActivity.class, send).setup().get();
			TextView name = (TextView) share.findViewById(R.id.share_name);
			TestSupport.waitFor(() -> name.getText().length() > 0 || share.isFinishing());
			System.out.println("Share: " + link);
			System.out.println("  Title: " + name.getText());
			Spinner qualities = (Spinner) share.findViewById(R.id.share_quality_select);
			for (int i = 0; qualities.getAdapter() != null && i < qualities.getAdapter().getCount(); i++)
				System.out.println("  Quality: " + qualities.getAdapter().getItem(i));
			System.out.println("  Message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		} finally {
			sites.stop();
		}
	}
}
