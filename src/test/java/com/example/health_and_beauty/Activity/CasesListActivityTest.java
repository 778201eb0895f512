/*
 * Opens the signed-in user's case list and checks the two seeded rows and their order. Tapping the
 * second case must start ElectronicMedicalRecordsActivity with id "1", and that screen must show
 * the fields of that record once it loads.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job I8: my medical cases, and a case's electronic medical record. */
public class CasesListActivityTest extends BackendTestBase {

    private static String text(ElectronicMedicalRecordsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCaseOpensItsMedicalRecord() throws Exception {
        SignedIn.seedUser();
        CasesListActivity cases = Robolectric.buildActivity(CasesListActivity.class).setup().get();
        ListView list = (ListView) cases.findViewById(R.id.cases_listview);
        assertTrue(waitFor(() -> Texts.count(list) == 2));
        // startsWith also checks the order: this hospital's case comes first.
        assertTrue(Texts.rows(list).startsWith("浙江大学医学院附属第一医院|王建国|"));
        assertTrue(Texts.rows(list).contains("杭州美莱医疗美容医院|张明华|"));

        // Position 1 is the second case, which must pass id "1".
        list.performItemClick(null, 1, 1);
        Intent record = shadowOf(cases).getNextStartedActivity();
        assertEquals("1", record.getStringExtra("id"));
        ElectronicMedicalRecordsActivity emr = Robolectric.buildActivity(ElectronicMedicalRecordsActivity.class, record).setup().get();
        // The record loads asynchronously, so the test waits for a non-empty name before reading
        // the fields.
        assertTrue(waitFor(() -> text(emr, R.id.emr_name_text).length() > 0));
        assertEquals("小美", text(emr, R.id.emr_name_text));
        assertEquals("女", text(emr, R.id.emr_sex_text));
        assertEquals("教师", text(emr, R.id.emr_occupation_text));
        assertEquals("未婚", text(emr, R.id.emr_marriage_text));
        assertEquals("无重大疾病史，2019年做过近视手术", text(emr, R.id.emr_treatment_history_text));
        assertEquals("单睑，要求做自然宽双眼皮", text(emr, R.id.emr_treatment_intro_text));
    }
}
