/*
 * Tests the validator lookup against stored pds_validatorconfig records. The save helper stores
 * any entity from field–value pairs, config stores an audited, enabled src_bidchange submit config
 * built on NoopValidator, and lookup returns the remarks of the configs found for a bill. The
 * tests cover status, enable, operation and order. They also cover the change-type rule, the
 * project rules through src_project and the condition rows of an ext-filter config. Configs are
 * cleared before each test so that counts see only the configs the test itself made.
 */
package kd.scm.pds.common.validator;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
		public void validate(SrcValidatorData validatorData) {
		}
	}

	@Before
	public void clearConfigs() {
		DeleteServiceHelper.delete("pds_validatorconfig", null);
	}

	/** a record given to a multi-basedata field becomes a row of it */
	static DynamicObject save(String entity, Object... values) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < values.length; i += 2) {
			// A collection property reads back as a List; that is how a multi-select field is told
			// apart from a plain one.
			if (obj.get((String) values[i]) instanceof List) {
				obj.getDynamicObjectCollection((String) values[i]).addNew().set("fbasedataid", values[i + 1]);
			} else {
				obj.set((String) values[i], values[i + 1]);
			}
		}
		// The saved copy is returned, so callers get the stored record with its id.
		return SaveServiceHelper.save(new DynamicObject[] {obj})[0];
	}

	/** an audited, enabled config of the src_bidchange submit */
	static void config(String remark, Object... values) {
		// The defaults come first and the caller's pairs are set after them, so a repeated plain
		// field overrides. For example, "pluginname", "kd.scm.NoSuchValidator" replaces
		// NoopValidator. A repeated multi-select field adds a row instead.
		List<Object> all = new ArrayList<>(Arrays.asList("remark", remark, "operation", "submit", "status", "C",
			"enable", "1", "pluginname", NoopValidator.class.getName(), "bizobject", BusinessDataServiceHelper
				.load("bos_entityobject", "id", new QFilter("number", "=", "src_bidchange").toArray())[0]));
		all.addAll(Arrays.asList(values));
		save("pds_validatorconfig", all.toArray());
	}

	static List<String> lookup(DynamicObject bill) {
		// The bill is wrapped as a src_bidchange submit, whatever its own entity.
		return SrcValidatorFactory.getInstance().getValidatorList(new SrcValidatorData("src_bidchange", "submit", bill))
			.stream().map(SrcValidatorInstance::getRemark).collect(Collectors.toList());
	}

	@Test
	public void lookupGivesAuditedEnabledConfigsInOrderWithPooledValidators() {
		// The configs are saved out of order, so only sorting on order can produce first, second,
		// unloadable.
		config("second", "order", 2L);
		config("first", "order", 1L);
		config("unloadable", "order", 3L, "pluginname", "kd.scm.NoSuchValidator");
		// The disabled config, the one with status "A" and the audit config must all be left out.
		config("disabled", "enable", "0");
		config("saved", "status", "A");
		config("other operation", "operation", "audit");
		List<SrcValidatorInstance> list = SrcValidatorFactory.getInstance()
			.getValidatorList(new SrcValidatorData("src_bidchange", "submit", null));
		assertEquals("[first, second, unloadable]", list.stream().map(SrcValidatorInstance::getRemark).collect(Collectors.toList()).toString());
		// The validator found is the pooled instance stored under the NoopValidator class name.
		assertSame(PdsObjectPools.getInstance(NoopValidator.class.getName()), list.get(0).getValidator());
		// The first and second configs name the same class, so both receive one shared instance.
		assertSame(list.get(0).getValidator(), list.get(1).getValidator());
		// The unloadable config is still listed, but it has no validator.
		assertNull(list.get(2).getValidator());
		// A null business object finds nothing.
		assertTrue(SrcValidatorFactory.getInstance().getValidatorList(new SrcValidatorData(null, "submit", null)).isEmpty());
	}

	@Test
	public void changeTypeFilterKeepsMatchingOrEmptyAndDropsExcluded() {
		DynamicObject t1 = save("src_changetype");
		DynamicObject t2 = save("src_changetype");
		// match selects t1, empty selects nothing and other selects t2. excluded excludes t1, and
		// other excluded excludes t2.
		config("match", "changetype", t1);
		config("empty");
		config("other", "changetype", t2);
		config("excluded", "changetype2", t1);
		config("other excluded", "changetype2", t2);
		// With template t1, other fails the kept list and excluded hits the exclusion, leaving
		// three in save order.
		assertEquals(Arrays.asList("match", "empty", "other excluded"), lookup(save("src_bidchange", "template", t1)));
		// not a bid change: no change-type condition
		assertEquals(5, lookup(save("src_supnotice")).size());
	}

	/** the value of the bill's project, or of its projectf7, keeps field and drops field2 */
	private static void assertProjectFilter(String basedata, String field) {
		// One record is used for the matching and the excluded config; a second, fresh record is
		// used for other.
		DynamicObject value = save(basedata);
		config("match", field, value);
		config("empty");
		config("other", field, save(basedata));
		config("excluded", field + "2", value);
		DynamicObject project = save("src_project", field, value);
		// A bid change reads the project from project, and a supplier notice reads it from
		// projectf7; both keep match and empty.
		assertEquals(Arrays.asList("match", "empty"), lookup(save("src_bidchange", "project", project)));
		assertEquals(Arrays.asList("match", "empty"), lookup(save("src_supnotice", "projectf7", project)));
		// Without a project the field rule is not applied, so all four configs are found.
		assertEquals(4, lookup(save("src_bidchange")).size());
	}

	@Test
	public void sourceFlowFilterReadsTheProject() {
		assertProjectFilter("src_srcflow", "srctype");
	}

	@Test
	public void sourceTypeFilterReadsTheProject() {
		assertProjectFilter("src_sourcetype", "sourcetype");
	}

	@Test
	public void conditionRowsOfTheExtFilterConfigAreTheBaseFilter() {
		// This ext-filter config is audited, enabled and bound to the ISrcValidator extension
		// point.
		DynamicObject extFilter = save("pds_extfilter", "extpoint", "ISrcValidator", "status", "C", "enable", "1",
			"pluginname", ValidatorFilterByChangeType.class.getName());
		DynamicObject row = extFilter.getDynamicObjectCollection("filterentry").addNew();
		row.set("fieldname", "remark");
		row.set("compare", "!=");
		row.set("value", "hidden");
		// The row is added after the first save, so a second save is needed to store it.
		SaveServiceHelper.save(new DynamicObject[] {extFilter});
		config("shown");
		config("hidden");
		// The condition remark != hidden hides one of the two configs.
		assertEquals(Arrays.asList("shown"), lookup(null));
		assertEquals("remark != hidden", FilterGridUtils.getQFilter("pds_extfilter", "ISrcValidator").get("description"));
		DeleteServiceHelper.delete("pds_extfilter", new QFilter("id", "=", extFilter.getPkValue()).toArray());
		// Once the ext-filter config is deleted, no condition rows remain and no base filter is
		// built.
		assertNull(FilterGridUtils.getQFilter("pds_extfilter", "ISrcValidator").get("qfilter"));
	}
}
