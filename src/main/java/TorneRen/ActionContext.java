package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * What an action runs with: the driver connection, the procedure's script (its inputs and
 * outputs, names ignoring case), the values the statement gave its inputs, and the records the
 * action writes out, which become the procedure's rows.
 */
public class ActionContext {
	private final ServiceConnection connection;
	private final FieldMapper procedure;
	private final PropertyMap inputs;
	private final List<PropertyMap> outputs = new ArrayList<PropertyMap>();

	public ActionContext(ServiceConnection connection, FieldMapper procedure, PropertyMap inputs) {
		this.connection = connection;
		this.procedure = procedure;
		this.inputs = inputs;
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	public FieldMapper getProcedure() {
		return procedure;
	}

	public PropertyMap getInputs() {
		return inputs;
	}

	public void addOutput(OutputRecord record) {
		outputs.add(record.getValues());
	}

	public List<PropertyMap> getOutputs() {
		return outputs;
	}
}
