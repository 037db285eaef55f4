/*
 * Checks the trash end to end. One of two items is deleted through the item screen, so only that
 * item shows in the trash list. Its row opens the item screen under request code 2 in a read-only
 * form, with the navigation bar hidden and no delete menu item. Deleting the second item and
 * returning RESULT_OK then makes the list reload to two rows.
 */
package com.ixbetia.bukudigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.mainActivity.ViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest extends AppTest {

    @Test
    public void listsDeletedItemsAndOpensThemReadOnly() throws Exception {
        String madu = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        String mangga = backend.addItem("Tabulampot", "Mangga", "null", "");
        // Only madu is deleted at this point, so the trash holds exactly one row.
        deleteItem(showItem(madu));
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class, new Intent(app, TrashActivity.class)).setup().get();
        RecyclerView list = trash.findViewById(R.id.rv_main);
        await(() -> list.getChildCount() == 1);
        assertEquals(madu, text(list.getChildAt(0), R.id.tv_kodebarang));

        list.getChildAt(0).findViewById(R.id.cv_main).performClick();
        ShadowActivity.IntentForResult open = shadowOf(trash).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        ViewActivity view = showItem(open.intent);
        assertEquals(madu, text(view, R.id.tiet_kodebarang));
        assertEquals(View.GONE, view.findViewById(R.id.bab_navigation).getVisibility());
        assertFalse(shadowOf(view).getOptionsMenu().findItem(R.id.menu_delete).isVisible());

        deleteItem(showItem(mangga));
        // This RESULT_OK under request code 2 runs getData again, and the fresh answer now holds
        // both deleted items.
        shadowOf(trash).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        await(() -> list.getChildCount() == 2);
    }
}
