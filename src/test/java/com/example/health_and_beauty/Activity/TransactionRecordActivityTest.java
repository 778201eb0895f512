/*
 * Opens the transaction-record screen for the seeded signed-in user. It then checks that the
 * backend's seeded transactions appear in the screen's list, each with its amount and its
 * description.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job I21: my transactions. */
public class TransactionRecordActivityTest extends BackendTestBase {

    @Test
    public void listsMyTransactionsWithAmountAndDescription() throws Exception {
        SignedIn.seedUser();
        TransactionRecordActivity a = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.transaction_record_listview);
        // The list fills from an asynchronous reply, so the test pumps the main looper until at
        // least three rows exist instead of reading the list right after setup.
        assertTrue(waitFor(() -> Texts.count(list) >= 3));
        String rows = Texts.rows(list);
        assertTrue(rows, rows.contains("100元|") && rows.contains("预约张明华医生|"));
        assertTrue(rows, rows.contains("59.00元|") && rows.contains("订单支付|"));
    }
}
