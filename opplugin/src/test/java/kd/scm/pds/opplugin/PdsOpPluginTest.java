/*
 * Tests behaviour that the operation plug-ins produce on save, unaudit and delete, on component
 * rows and in two validators. Keys are put into PdsObjectPools before an operation so that the
 * test can check the operation removed them. Component tests link rows to a bid change through
 * parentid and read stored statuses with status. Validator tests store an audited, enabled config
 * for one entity and operation. They then run every validator found on one shared
 * SrcValidatorData.
 */
package kd.scm.pds.opplugin;

import static org.junit.Assert.*;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.validator.SrcValidatorData;
import kd.scm.pds.common.validator.SrcValidatorFactory;
import kd.scm.pds.common.validator.SrcValidatorInstance;

public class PdsOpPluginTest {

	private static DynamicObject save(String entity, Object... values) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < values.length; i += 2) {
			// Unlike the factory test's helper, this one sets each value directly, so multi-select
			// fields cannot be filled through it.
			obj.set((String) values[i], values[i + 1]);
		}
		return SaveServiceHelper.save(new DynamicObject[] {obj})[0];
	}

	private static DynamicObject bizObject(String number) {
		return BusinessDataServiceHelper.load("bos_entityobject", "id", new QFilter("number", "=", number).toArray())[0];
	}

	private static String operate(String opKey, DynamicObject... objs) {
		return OperationServiceHelper.executeOperate(opKey, objs[0].getDataEntityType().getName(), objs, OperateOption.create())
			.getMessage();
	}

	/** the stored status; null once deleted */
	private static String status(DynamicObject obj) {
		DynamicObject row = BusinessDataServiceHelper.loadSingle(obj.getPkValue(), obj.getDataEntityType().getName(), "billstatus");
		return row == null ? null : row.getString("billstatus");
	}

	private static SrcValidatorData validate(String operation, DynamicObject bill) {
		SrcValidatorData data = new SrcValidatorData(bill.getDataEntityType().getName(), operation, bill);
		// All validators write into one data object, so a single failure leaves the whole result
		// failed.
		for (SrcValidatorInstance instance : SrcValidatorFactory.getInstance().getValidatorList(data)) {
			instance.getValidator().validate(data);
		}
		return data;
	}

	private static void config(String entity, String operation, String validator) {
		save("pds_validatorconfig", "bizobject", bizObject(entity), "operation", operation, "status", "C", "enable", "1",
			"pluginname", "kd.scm.pds.opplugin.validator." + validator);
	}

	@Test
	public void validatorConfigSaveAndUnauditClearThePoolUnderOldAndNewKeys() {
		// The config is stored with plug-in class kd.scm.Old and then renamed in memory before the
		// save operation runs.
		DynamicObject cfg = save("pds_validatorconfig", "number", "V1", "pluginname", "kd.scm.Old");
		PdsObjectPools.putInstance("kd.scm.Old", "old");
		PdsObjectPools.putInstance("kd.scm.New", "new");
		cfg.set("pluginname", "kd.scm.New");
		operate("save", cfg);
		// Saving after the rename removes the pool entries under both the old and the new class
		// name.
		assertNull(PdsObjectPools.getInstance("kd.scm.Old"));
		assertNull(PdsObjectPools.getInstance("kd.scm.New"));
		// This key combines entity and number as "pds_validatorconfig|V1", and unaudit is expected
		// to remove it.
		PdsObjectPools.putInstance("pds_validatorconfig|V1", "new");
		operate("unaudit", cfg);
		assertNull(PdsObjectPools.getInstance("pds_validatorconfig|V1"));
	}

	@Test
	public void filterConfigSaveClearsThePool() {
		DynamicObject filter = save("pds_extfilter", "number", "F1", "pluginname", "kd.scm.Filter");
		PdsObjectPools.putInstance("kd.scm.Filter", "filter");
		// The ext-filter key has the form entity|number|value, unlike the validator config key.
		PdsObjectPools.putInstance("pds_extfilter|number|F1", "filter");
		operate("save", filter);
		assertNull(PdsObjectPools.getInstance("kd.scm.Filter"));
		assertNull(PdsObjectPools.getInstance("pds_extfilter|number|F1"));
	}

	@Test
	public void deletedBidChangeTakesItsComponentRows() {
		DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("src_bidchange");
		// Only this bill's template lists src_changecomp.
		bill.getDynamicObjectCollection("tplentry").addNew().set("tmp_bizobject", bizObject("src_changecomp"));
		SaveServiceHelper.save(new DynamicObject[] {bill});
		DynamicObject noTemplate = save("src_bidchange");
		DynamicObject row = save("src_changecomp", "parentid", bill.getPkValue().toString());
		DynamicObject otherRow = save("src_changecomp", "parentid", noTemplate.getPkValue().toString());
		operate("delete", bill);
		operate("delete", noTemplate);
		assertNull(status(row));
		// The component row of the bill without a template survives its deletion.
		assertNotNull(status(otherRow));
	}

	@Test
	public void mobileOperationsOfComponentRowsReachTheSubmittedBidChange() {
		DynamicObject bill = save("src_bidchange", "billstatus", "B");
		DynamicObject row = save("src_changecomp", "parentid", bill.getPkValue().toString(), "billstatus", "B");
		// When one of the two rows is only saved ("A"), audit2 fails with the submitted-only
		// message and the bid change stays "B".
		assertEquals("已提交的单据才允许进行此操作。", operate("audit2", row, save("src_changecomp", "billstatus", "A")));
		assertEquals("B", status(bill));
		operate("unsubmit2", row);
		// unsubmit2 on a row moves its bid change back to "A".
		assertEquals("A", status(bill));
		operate("audit2", row);
		// audit2 on a row whose bid change is "A" leaves the bid change unchanged.
		assertEquals("A", status(bill));
		operate("submit", bill);
		operate("audit2", row);
		// Once the bid change is submitted again, audit2 on the row audits it to "C".
		assertEquals("C", status(bill));
	}

	@Test
	public void componentSubmitThatOnlyValidatesIsCancelled() {
		DynamicObject row = save("src_changecomp", "billstatus", "A");
		OperateOption option = OperateOption.create();
		option.setVariableValue("component_onlyvaliddata", "true");
		// With component_onlyvaliddata set, submit returns a cancel message and leaves the row at
		// "A"; a plain submit moves it to "B".
		assertEquals("pdsCompTplServiceImpl_operationNeedCancel", OperationServiceHelper
			.executeOperate("submit", "src_changecomp", new DynamicObject[] {row}, option).getMessage());
		assertEquals("A", status(row));
		operate("submit", row);
		assertEquals("B", status(row));
	}

	@Test
	public void buyerFlowConfigNeedsAPurchaseListNode() {
		config("pds_flowconfig", "save", "PdsFlowConfigPurlistValidator");
		DynamicObject flow = BusinessDataServiceHelper.newDynamicObject("pds_flowconfig");
		flow.getDynamicObjectCollection("entrynode").addNew().set("biznode", "src_bidopen");
		// A buyer flow with only src_bidopen fails the check.
		assertFalse(validate("save", flow).isSucced());
		flow.set("issupplier", true);
		// A supplier flow passes without a purchase-list node.
		assertTrue(validate("save", flow).isSucced());
		flow.set("issupplier", false);
		flow.getDynamicObjectCollection("subentrynode").addNew().set("biznode", "src_purlist");
		// A src_purlist node in subentrynode is enough; it need not be in entrynode.
		assertTrue(validate("save", flow).isSucced());
	}

	@Test
	public void noResendOnceAStoredSupplierRowIsConfirmed() {
		config("src_supnotice", "resend", "PdsNoticeSupReSendValidator");
		DynamicObject notice = BusinessDataServiceHelper.newDynamicObject("src_supnotice");
		notice.getDynamicObjectCollection("supplierentry").addNew().set("cfmstatus", "A");
		SaveServiceHelper.save(new DynamicObject[] {notice});
		notice.getDynamicObjectCollection("supplierentry").addNew().set("cfmstatus", "B");
		// The added "B" row is not saved yet, and the check passes, because only the stored "A"
		// row counts.
		assertTrue(validate("resend", notice).isSucced());
		SaveServiceHelper.save(new DynamicObject[] {notice});
		// Once the "B" row is stored, resend is refused with the confirmed-supplier message.
		assertEquals("已有供应商确认不允许重新发送。", validate("resend", notice).getMessage());
	}
}
