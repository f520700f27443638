package com.ixvotec.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeDatabaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WSMobirixDoor.MobirixSetUserInfo(app, "user1", WSMobirixDoor.PLATFORM_GOOGLEMARKET, app.getPackageName(), true);
    }

    @Test
    public void chargeItemsMoveThroughClickedCheckedAndCompleteWhileTheirPointsAreCounted() {
        // The package is installed before the list is stored, so the row that points at it is
        // stored in state 4 from the start.
        install(app, "com.pre.installed");
        store(app, charge(1, 3, 100, "com.a"), charge(2, 1, 50, "com.b"), charge(3, 3, 30, "com.pre.installed"));
        // Of the three rows only ids 1 and 3 are listed. Id 2, of kind 1, is not listed, and id 1
        // starts at state 0.
        assertEquals("{1=0, 3=4}", states(app).toString());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChargeDatabase.ChargeClicked(screen, 1, WSMobirixDoor.ADSKIND_ITEM, "com.a", true);
        assertEquals("market://details?id=com.a", shadowOf(screen).getNextStartedActivity().getDataString());
        // The click moves id 1 from state 0 to state 1. ChargeCheckInstalled pays nothing while
        // com.a is still missing.
        assertEquals(1, (int) states(app).get(1L));
        assertEquals(0, ChargeDatabase.ChargeCheckInstalled(app)); // not installed yet

        install(app, "com.a");
        assertEquals(0, ChargeDatabase.ChargeCheckCompleted(app)); // only checked items complete
        // Once com.a is installed, the clicked item pays its 100 points and turns STATE_CHECKED.
        // The repeat call below returns 0, so each item's points are counted only once.
        assertEquals(100, ChargeDatabase.ChargeCheckInstalled(app));
        assertEquals(ChargeDatabase.STATE_CHECKED, (int) states(app).get(1L));
        assertEquals(0, ChargeDatabase.ChargeCheckInstalled(app));
        // WSMobirixDoor.ChargeCheckComplete pays the checked item's 100 points again and moves it
        // to STATE_COMPLETE. After that, ChargeCheckCompleted has nothing left to pay.
        assertEquals(100, WSMobirixDoor.ChargeCheckComplete(app));
        assertEquals(ChargeDatabase.STATE_COMPLETE, (int) states(app).get(1L));
        assertEquals(0, ChargeDatabase.ChargeCheckCompleted(app));
    }

    @Test
    public void aNewListReplacesUntouchedItemsAndKeepsTouchedOnes() {
        store(app, charge(1, 3, 100, "com.a"), charge(4, 3, 40, "com.d"));
        ChargeDatabase.ChargeClicked(Robolectric.buildActivity(Activity.class).setup().get(), 1, WSMobirixDoor.ADSKIND_ITEM, "com.a", true);
        // The second list changes id 1's points to 999 and replaces id 4 with id 5.
        store(app, charge(1, 3, 999, "com.a"), charge(5, 3, 50, "com.e"));

        // Id 4 was never clicked, so it is gone. Id 1 keeps its clicked state 1 and is now listed
        // after the new id 5.
        assertEquals("{5=0, 1=1}", states(app).toString());
        ChargeDatabase db = new ChargeDatabase(app, true);
        Cursor c = db.queryAllChargeItems();
        c.moveToLast();
        // The last row is id 1, and it still holds 100 rather than 999, so a new list does not
        // overwrite a touched item's points.
        assertEquals(100, c.getInt(c.getColumnIndex(ChargeDatabase._COL_POINT)));
        c.close();
        db.close();
    }

    /**
     * Builds one charge row whose COMMAND equals its package and whose title and info come from
     * the id; for example, id 3 gives "Game 3".
     */
    static WSMobirixDoor.MX_CHARGE charge(long id, int kind, int point, String pkg) {
        WSMobirixDoor.MX_CHARGE c = new WSMobirixDoor.MX_CHARGE();
        c.ID = id;
        c.ADSKIND = kind;
        c.POINT = point;
        c.PACKAGE = pkg;
        c.COMMAND = pkg;
        c.TITLE = "Game " + id;
        c.INFO = "Install game " + id;
        return c;
    }

    /**
     * Wraps the rows in a list with RET 1 and COUNT equal to the number of rows, then stores them
     * all in one call.
     */
    static void store(Application app, WSMobirixDoor.MX_CHARGE... items) {
        WSMobirixDoor.MX_CHARGELIST list = new WSMobirixDoor.MX_CHARGELIST();
        list.RET = 1;
        list.COUNT = items.length;
        list.CHARGELIST = items;
        ChargeDatabase.ChargeInsertItems(app, list);
    }

    /**
     * Registers the package with Robolectric's package manager, so the install checks in
     * ChargeDatabase find it.
     */
    static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** id to state, in the order the charge screen lists them */
    static Map<Long, Integer> states(Application app) {
        // A LinkedHashMap keeps the cursor's row order, so the toString comparisons check order as
        // well as states. Column 0 is read as the id.
        Map<Long, Integer> states = new LinkedHashMap<>();
        // Each read opens its own ChargeDatabase and closes both the cursor and the database
        // afterwards.
        ChargeDatabase db = new ChargeDatabase(app, true);
        Cursor c = db.queryAllChargeItems();
        while (c.moveToNext()) {
            states.put(c.getLong(0), c.getInt(c.getColumnIndex(ChargeDatabase._COL_STATE)));
        }
        c.close();
        db.close();
        return states;
    }
}
