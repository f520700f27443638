/*
 * Runs the charge list screen offline against items stored beforehand, and checks its order, a
 * row's contents, the store link a click opens and the activity result. The test stores user info
 * and three items through WSMobirixDoor and ChargeDatabase, and marks one package installed. It
 * then builds the activity and reads the rows back through the ListView's adapter. Installing a
 * second package and cycling pause/resume checks that the result turns to RESULT_OK once the
 * clicked game is present.
 */
package com.ixvotec.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvotec.door.ChargeDatabase;
import com.ixvotec.door.R;
import com.ixvotec.door.WSMobirixDoor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActMobirixChargeTest {

    @Test
    public void listsStoredItemsInStateOrderAndAClickOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        // The user info is stored before the items and before the activity is built, so the screen
        // sees both when it starts.
        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_GOOGLEMARKET, app.getPackageName(), true);
        install(app, "com.c");
        WSMobirixDoor.MX_CHARGELIST list = new WSMobirixDoor.MX_CHARGELIST();
        list.COUNT = 3;
        // Items 1 and 2 have packages that are not installed, with 10 and 50 points, while item
        // 3's package com.c was installed just above.
        list.CHARGELIST = new WSMobirixDoor.MX_CHARGE[] {charge(1, 10, "com.a"), charge(2, 50, "com.b"), charge(3, 30, "com.c")};
        ChargeDatabase.ChargeInsertItems(app, list);
        // offline: the screen shows what is stored
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        ActivityController<ActMobirixCharge> controller = Robolectric.buildActivity(ActMobirixCharge.class).setup();
        ActMobirixCharge act = controller.get();
        ListView lv = act.findViewById(R.id.id_list);
        ListAdapter adapter = lv.getAdapter();
        // Uninstalled items come first with the highest points on top (2 at 50, then 1 at 10), and
        // the installed item 3 comes last whatever its points.
        assertEquals("2,1,3", ids(adapter)); // new items by points, then the preinstalled one
        View row = adapter.getView(0, null, lv);
        assertEquals("Game 2", ((TextView) row.findViewById(R.id.id_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.id_point)).getText().toString().startsWith("50"));

        // COMMAND equals the package in every item built here, so the click is expected to open
        // the store page for com.b.
        lv.performItemClick(row, 0, adapter.getItemId(0));
        assertEquals("market://details?id=com.b", shadowOf(act).getNextStartedActivity().getDataString());
        // Once clicked, item 2 moves below the unclicked item 1 but stays above the installed item
        // 3.
        assertEquals("1,2,3", ids(adapter)); // item 2 is clicked now
        // The result stays RESULT_CANCELED until the clicked game is installed. The lines below
        // install com.b and resume the activity, and the result turns to RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());

        install(app, "com.b");
        controller.pause().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        controller.pause().stop().destroy();
    }

    /**
     * Joins the adapter's item ids with commas in row order. For example, ids 2, 1 and 3 give
     * "2,1,3", and an empty adapter gives "".
     */
    private static String ids(ListAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) s.append(i == 0 ? "" : ",").append(adapter.getItemId(i));
        return s.toString();
    }

    /**
     * Builds an ADSKIND_ITEM entry whose COMMAND is the package name itself and whose title is
     * "Game " plus the id, for example "Game 2" for id 2.
     */
    private static WSMobirixDoor.MX_CHARGE charge(long id, int point, String pkg) {
        WSMobirixDoor.MX_CHARGE c = new WSMobirixDoor.MX_CHARGE();
        c.ID = id;
        c.ADSKIND = WSMobirixDoor.ADSKIND_ITEM;
        c.POINT = point;
        c.PACKAGE = pkg;
        c.COMMAND = pkg;
        c.TITLE = "Game " + id;
        return c;
    }

    /**
     * Registers the package with Robolectric's package manager so that code in the app finds it
     * installed. Nothing is uninstalled afterwards.
     */
    private static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
