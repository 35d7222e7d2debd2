/*
 * Tests the validator config form: its default ISV, an operation list that follows the chosen
 * business object, and save checks on the plug-in class and on kept versus excluded values. The
 * choose helper saves two new records of an entity, puts the first in a field and puts either the
 * same record or the other one in that field's excluding "2" twin.
 */
package kd.scm.pds.formplugin.edit;

import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.bill.BillView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PdsValidatorConfigEditTest {

	/** chooses a new record in field, and it or another one in the excluding field2 */
	private static void choose(BillView view, String field, String entity, boolean overlap) {
		// Two records are created so that a non-overlapping choice has a distinct value for the
		// excluding field.
		DynamicObject[] values = {BusinessDataServiceHelper.newDynamicObject(entity), BusinessDataServiceHelper.newDynamicObject(entity)};
		SaveServiceHelper.save(values);
		view.getDataEntity().getDynamicObjectCollection(field).addNew().set("fbasedataid", values[0]);
		view.getDataEntity().getDynamicObjectCollection(field + "2").addNew().set("fbasedataid", values[overlap ? 0 : 1]);
	}

	@Test
	public void operationListFollowsTheBusinessObject() {
		BillView view = new BillView("pds_validatorconfig", null);
		// A new form already carries the ISV id.
		assertEquals("scm_pds", view.getDataEntity().getString("isv"));
		assertTrue(view.getControl("operation").getComboItems().isEmpty());
		view.setValue("bizobject", BusinessDataServiceHelper.load("bos_entityobject", "id",
			new QFilter("number", "=", "src_bidchange").toArray())[0]);
		// Five operations are listed for src_bidchange, and delete is the fifth.
		assertEquals("delete", view.getControl("operation").getComboItems().get(4).getValue());
		assertEquals(5, view.getControl("operation").getComboItems().size());
		view.setValue("bizobject", null);
		assertTrue(view.getControl("operation").getComboItems().isEmpty());
	}

	@Test
	public void saveChecksThePlugInClassAndTheExcludedValues() {
		BillView view = new BillView("pds_validatorconfig", null);
		// Saving with no plug-in class fails.
		assertFalse(view.invokeOperation("save").isSuccess());
		view.setValue("pluginname", "kd.scm.NoSuchValidator");
		assertFalse(view.invokeOperation("save").isSuccess());
		// The tip names the class that could not be loaded.
		assertTrue(view.getTip().contains("kd.scm.NoSuchValidator"));
		view.setValue("pluginname", "kd.scm.pds.opplugin.validator.PdsNoticeSupReSendValidator");
		// sourcetype and changetype overlap, while srctype does not.
		choose(view, "sourcetype", "src_sourcetype", true);
		choose(view, "srctype", "src_srcflow", false);
		choose(view, "changetype", "src_changetype", true);
		assertFalse(view.invokeOperation("save").isSuccess());
		// The tip has one line for each overlapping field, in field order; srctype is not
		// mentioned.
		assertTrue(view.getTip().matches("(?s).*寻源方式.*\n.*变更类型.*\n"));
		// Clearing the two excluding lists removes the overlaps, so save passes and the record is
		// stored.
		view.getDataEntity().getDynamicObjectCollection("sourcetype2").clear();
		view.getDataEntity().getDynamicObjectCollection("changetype2").clear();
		assertTrue(view.invokeOperation("save").isSuccess());
		assertNotNull(BusinessDataServiceHelper.loadSingle(view.getDataEntity().getPkValue(), "pds_validatorconfig", "id"));
	}
}
