// Stand-in for the social-sharing SDK's QZone web share page (stubs/, not the real SDK): runs
// the QZoneWebShareAdapter subclass that the manifest names in this activity's meta-data.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

public class QZoneWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QZoneWebShareAdapter.TitleLayout title = new QZoneWebShareAdapter.TitleLayout(this);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            String name = info.metaData.getString("QZoneWebShareAdapter");
            QZoneWebShareAdapter adapter = (QZoneWebShareAdapter) Class.forName(name)
                    .getDeclaredConstructor().newInstance();
            adapter.activity = this;
            adapter.titleLayout = title;
            // Before setContentView, so the adapter may still set the theme and window features.
            adapter.onCreate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(title);
        setContentView(page);
    }
}
