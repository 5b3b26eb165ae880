/*
 * Bridges a Dexter runtime-permission check to a WebView PermissionRequest: the page gets every
 * resource it asked for only when all Android permissions were granted, and the request is denied
 * otherwise.
 */
package app.peltavik;

import android.webkit.PermissionRequest;

import br.com.lanvatra.activitys.MainActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

public class PermissionGrantListener extends BaseMultiplePermissionsListener {

    public final PermissionRequest request;

    public PermissionGrantListener(MainActivity.ChromeClient chromeClient, PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if(report.areAllPermissionsGranted()) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }
}
