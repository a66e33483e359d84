package kd.fi.psa.faketran.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

/** The parameter record (id 1) gives its fields; an unknown key gives null. */
public class ParamSettingsInfoHelperTest {

    @Test
    public void readsTheParameterRecord() {
        DataStore.reset();
        DynamicObject param = DataStore.newObject("psa_faketranparam");
        param.set("id", 1L);
        param.set("ratelimiting", 20);
        DataStore.save(new DynamicObject[] {param});
        assertEquals(20, ParamSettingsInfoHelper.getDefineParameter("ratelimiting"));
        assertNull(ParamSettingsInfoHelper.getDefineParameter("nosuchkey"));
    }
}
