/*
 * Dexter listener that takes the permission report and only queries whether all permissions were
 * granted; it grants, denies or stores nothing.
 */
package app.peltavik;

import br.com.lanvatra.activitys.MainActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

public class PermissionLogListener extends BaseMultiplePermissionsListener {

    public PermissionLogListener(MainActivity.ChromeClient chromeClient) {

    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        report.areAllPermissionsGranted();
    }
}
