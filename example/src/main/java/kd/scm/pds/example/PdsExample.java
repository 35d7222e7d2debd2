/*
 * Builds demo data and walks it through validator lookup and component operations, printing each
 * outcome. main creates two change types and enters three validator configs through the config
 * form. It saves a bid change with a confirmed supplier row and a template row for src_changecomp,
 * runs every validator found for its submit on one shared SrcValidatorData, and prints each
 * outcome. It then runs audit2 and submit on a component row and on the bill, prints the bill
 * status, deletes the bill and prints how many component rows remain.
 */
package kd.scm.pds.example;

import kd.bos.bill.BillView;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.validator.SrcValidatorData;
import kd.scm.pds.common.validator.SrcValidatorFactory;
import kd.scm.pds.common.validator.SrcValidatorInstance;

/** Does the host's part: enters what a user would through the host stand-in, which runs the plug-ins. */
public class PdsExample {

	private static DynamicObject save(String entity, String field, Object value) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		obj.set(field, value);
		return SaveServiceHelper.save(new DynamicObject[] {obj})[0];
	}

	private static void operate(String opKey, DynamicObject... objs) {
		// The entity comes from the first object, so all the objects passed must share one entity.
		String entity = objs[0].getDataEntityType().getName();
		OperationResult result = OperationServiceHelper.executeOperate(opKey, entity, objs, OperateOption.create());
		System.out.println(opKey + " " + entity + ": " + (result.isSuccess() ? "done" : result.getMessage()));
	}

	/** A config of the bid change submit, entered in its form: changeType kept, changeType2 excluded. */
	private static void config(String validator, DynamicObject changeType, DynamicObject changeType2) {
		BillView view = new BillView("pds_validatorconfig", null);
		// Setting bizobject fills the operation list from that object's operations.
		view.setValue("bizobject", BusinessDataServiceHelper.load("bos_entityobject", "id",
			new QFilter("number", "=", "src_bidchange").toArray())[0]);
		// Index 1 is the second operation listed for src_bidchange. main looks configs up for
		// submit, so that entry must be submit for these configs to be found.
		view.setValue("operation", view.getControl("operation").getComboItems().get(1).getValue());
		view.setValue("pluginname", "kd.scm.pds.opplugin.validator." + validator);
		view.setValue("remark", validator);
		view.setValue("enable", "1");
		view.getDataEntity().getDynamicObjectCollection("changetype").addNew().set("fbasedataid", changeType);
		view.getDataEntity().getDynamicObjectCollection("changetype2").addNew().set("fbasedataid", changeType2);
		// A config is audited only after its save succeeds, so a config rejected on save is never
		// found.
		if (view.invokeOperation("save").isSuccess()) {
			view.invokeOperation("audit");
		}
	}

	public static void main(String[] args) {
		DynamicObject price = save("src_changetype", "name", "Price change");
		DynamicObject date = save("src_changetype", "name", "Date change");
		config("PdsNoticeSupReSendValidator", price, date);
		// This config picks the date type in both lists. The form test shows that save fails when
		// a kept and an excluded value overlap, so this config is never audited.
		config("PdsFlowConfigPurlistValidator", date, date);
		config("PdsFlowConfigPurlistValidator", date, price);

		// The bill's template holds the price change type. By the change-type rule, the first
		// config (price kept) matches and the third (price excluded) does not.
		DynamicObject bill = save("src_bidchange", "template", price);
		// A supplier row with cfmstatus "B" is what the resend validator test treats as confirmed.
		bill.getDynamicObjectCollection("supplierentry").addNew().set("cfmstatus", "B");
		bill.getDynamicObjectCollection("tplentry").addNew().set("tmp_bizobject", BusinessDataServiceHelper
			.load("bos_entityobject", "id", new QFilter("number", "=", "src_changecomp").toArray())[0]);
		// The rows are added after the first save, so the bill is saved again to store them.
		SaveServiceHelper.save(new DynamicObject[] {bill});
		// One data object is shared by all validators, so the "passed" printed after each one
		// includes the results of those before it.
		SrcValidatorData data = new SrcValidatorData("src_bidchange", "submit", bill);
		for (SrcValidatorInstance instance : SrcValidatorFactory.getInstance().getValidatorList(data)) {
			instance.getValidator().validate(data);
			System.out.println("config found: " + instance.getRemark() + ", passed: " + data.isSucced() + " " + data.getMessage());
		}

		// The component row points to the bill through parentid, holding the bill id as text.
		DynamicObject row = save("src_changecomp", "parentid", bill.getPkValue().toString());
		// This audit2 runs while the row and the bill are both unsubmitted.
		operate("audit2", row);
		operate("submit", row);
		// After the row and the bill are submitted, a second audit2 runs in the order the
		// op-plugin test uses to move the bill to "C".
		operate("submit", bill);
		operate("audit2", row);
		System.out.println("bid change status: " + BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "src_bidchange",
			"billstatus").getString("billstatus"));
		// The bill's template lists src_changecomp, which is the case in which the op-plugin test
		// expects its component rows to be deleted with it.
		operate("delete", bill);
		// This counts every stored component row, not only this bill's.
		System.out.println("component rows left: " + BusinessDataServiceHelper.load("src_changecomp", "id", null).length);
	}
}
