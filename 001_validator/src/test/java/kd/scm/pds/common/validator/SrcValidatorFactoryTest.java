package kd.scm.pds.common.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.extfilter.FilterGridUtils;

public class SrcValidatorFactoryTest {

    public static class NoopValidator implements ISrcValidator {
        private static final long serialVersionUID = 1L;

        @Override
        public void validate(SrcValidatorData validatorData) {
        }
    }

    @Before
    public void clearConfigs() {
        DeleteServiceHelper.delete("pds_validatorconfig", null);
    }

    /** Saves a record; values are field, value pairs, a multi-basedata field gets the value as a row. */
    static DynamicObject save(String entity, Object... values) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            String field = (String) values[i];
            if (obj.getDynamicObjectType().getProperty(field).getItemType() != null) {
                obj.getDynamicObjectCollection(field).addNew().set("fbasedataid", values[i + 1]);
            } else {
                obj.set(field, values[i + 1]);
            }
        }
        return SaveServiceHelper.save(new DynamicObject[] {obj})[0];
    }

    /** An audited, enabled config of src_bidchange submit. */
    static void config(String remark, Object... values) {
        DynamicObject bizObject = BusinessDataServiceHelper.load("bos_entityobject", "id",
            new QFilter("number", "=", "src_bidchange").toArray())[0];
        Object[] all = Arrays.copyOf(new Object[] {"remark", remark, "bizobject", bizObject, "operation", "submit",
            "status", "C", "enable", "1", "pluginname", NoopValidator.class.getName()}, 12 + values.length);
        System.arraycopy(values, 0, all, 12, values.length);
        save("pds_validatorconfig", all);
    }

    static List<String> lookup(DynamicObject bill) {
        return SrcValidatorFactory.getInstance().getValidatorList(new SrcValidatorData("src_bidchange", "submit", bill))
            .stream().map(SrcValidatorInstance::getRemark).collect(Collectors.toList());
    }

    @Test
    public void lookupGivesAuditedEnabledConfigsInOrderWithPooledValidators() {
        config("second", "order", 2L);
        config("first", "order", 1L);
        config("disabled", "enable", "0");
        config("saved", "status", "A");
        config("other operation", "operation", "audit");
        List<SrcValidatorInstance> list = SrcValidatorFactory.getInstance()
            .getValidatorList(new SrcValidatorData("src_bidchange", "submit", null));
        assertEquals(Arrays.asList("first", "second"), list.stream().map(SrcValidatorInstance::getRemark).collect(Collectors.toList()));
        assertSame(PdsObjectPools.getInstance(NoopValidator.class.getName()), list.get(0).getValidator());
        assertSame(list.get(0).getValidator(), list.get(1).getValidator());
    }

    @Test
    public void lookupEdgeCases() {
        config("unloadable", "pluginname", "kd.scm.NoSuchValidator");
        List<SrcValidatorInstance> list = SrcValidatorFactory.getInstance()
            .getValidatorList(new SrcValidatorData("src_bidchange", "submit", null));
        assertEquals("unloadable", list.get(0).getRemark());
        assertNull(list.get(0).getValidator());
        assertTrue(SrcValidatorFactory.getInstance().getValidatorList(new SrcValidatorData(null, "submit", null)).isEmpty());
        assertTrue(SrcValidatorFactory.getInstance().getValidatorList(new SrcValidatorData("src_bidchange", null, null)).isEmpty());
    }

    @Test
    public void changeTypeFilterKeepsMatchingOrEmptyAndDropsExcluded() {
        DynamicObject t1 = save("src_changetype", "number", "T1");
        DynamicObject t2 = save("src_changetype", "number", "T2");
        config("match", "changetype", t1);
        config("empty");
        config("other", "changetype", t2);
        config("excluded", "changetype2", t1);
        config("other excluded", "changetype2", t2);
        assertEquals(Arrays.asList("match", "empty", "other excluded"), lookup(save("src_bidchange", "template", t1)));
        assertEquals(Arrays.asList("match", "empty", "other excluded"), lookup(save("tnd_bidchange", "template", t1)));
        // not a bid change: no change-type condition
        assertEquals(5, lookup(save("src_supnotice")).size());
    }

    @Test
    public void sourceFlowFilterReadsTheProjectOrProjectF7() {
        DynamicObject f1 = save("src_srcflow", "number", "F1");
        DynamicObject f2 = save("src_srcflow", "number", "F2");
        config("match", "srctype", f1);
        config("empty");
        config("other", "srctype", f2);
        config("excluded", "srctype2", f1);
        DynamicObject project = save("src_project", "srctype", f1);
        assertEquals(Arrays.asList("match", "empty"), lookup(save("src_bidchange", "project", project)));
        assertEquals(Arrays.asList("match", "empty"), lookup(save("src_supnotice", "projectf7", project)));
        assertEquals(Arrays.asList("match", "empty"), lookup(project));
    }

    @Test
    public void sourceTypeFilterReadsTheProjectOrProjectF7() {
        DynamicObject s1 = save("src_sourcetype", "number", "S1");
        DynamicObject s2 = save("src_sourcetype", "number", "S2");
        config("match", "sourcetype", s1);
        config("empty");
        config("other", "sourcetype", s2);
        config("excluded", "sourcetype2", s1);
        DynamicObject project = save("src_project", "sourcetype", s1);
        assertEquals(Arrays.asList("match", "empty"), lookup(save("src_bidchange", "project", project)));
        assertEquals(Arrays.asList("match", "empty"), lookup(save("src_supnotice", "projectf7", project)));
        // a bid change whose project is empty gets no condition
        assertEquals(4, lookup(save("src_bidchange")).size());
    }

    @Test
    public void conditionRowsOfTheExtFilterConfigAreTheBaseFilter() {
        DynamicObject extFilter = save("pds_extfilter", "extpoint", "ISrcValidator", "status", "C", "enable", "1",
            "pluginname", ValidatorFilterByChangeType.class.getName());
        DynamicObject row = extFilter.getDynamicObjectCollection("filterentry").addNew();
        row.set("fieldname", "remark");
        row.set("compare", "!=");
        row.set("value", "hidden");
        SaveServiceHelper.save(new DynamicObject[] {extFilter});
        try {
            config("shown");
            config("hidden");
            assertEquals(Arrays.asList("shown"), lookup(null));
            Map<String, Object> base = FilterGridUtils.getQFilter("pds_extfilter", "ISrcValidator");
            assertEquals("remark != hidden", base.get("description"));
        } finally {
            DeleteServiceHelper.delete("pds_extfilter", new QFilter("id", "=", extFilter.getPkValue()).toArray());
        }
        assertNull(FilterGridUtils.getQFilter("pds_extfilter", "ISrcValidator").get("qfilter"));
    }
}
