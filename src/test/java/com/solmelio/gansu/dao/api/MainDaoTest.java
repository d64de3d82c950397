package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.dao.model.response.main.RunTypeJsonResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainDaoTest extends BackEndTest {

    private MainDao dao() {
        return new MainDao(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void fetchRunTypeSucceedsOnlyForHigh() throws Exception {
        serve("{\"runType\":\"HIGH\"}");
        RunTypeJsonResponse high = dao().fetchRunType();
        assertTrue(high.is_success());
        assertEquals("HIGH", high.getRunType());
        assertEquals("/json/runType.json", server.takeRequest().getPath());
        serve("{\"runType\":\"low\"}");
        assertFalse(dao().fetchRunType().is_success());
    }
}
