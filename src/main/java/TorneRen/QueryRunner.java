package TorneRen;

import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a query against its table: a ServiceDeskConnector configured with the connection's
 * settings reads the rows the WHERE values select (they fill the request's placeholders and
 * inputs); a condition on a column the source cannot filter is checked here. The result has the
 * selected columns, typed as the table's script declares them.
 */
public class QueryRunner {
	private final ServiceConnection connection;
	private final Statement statement;

	public QueryRunner(ServiceConnection connection, Statement statement) {
		this.connection = connection;
		this.statement = statement;
	}

	/**
	 * Runs an INSERT or DELETE and returns the rows written. An INSERT into a name#TEMP table keeps
	 * its row in the connection until it closes; any other table needs a script block that pushes
	 * the operation, and RepeatElementProcessor sends the row, or as a batch the rows of
	 * INSERT ... SELECT ... FROM name#TEMP.
	 */
	public int update(Query query) throws Exception {
		// The suffix test ignores case. Only a plain INSERT with values is kept in the connection.
		// An INSERT ... SELECT into a #TEMP table goes through the script like any other table.
		if (query.getTable().toUpperCase().endsWith("#TEMP") && query.getOperation() == TableOperation.INSERT && query.getSource() == null) {
			connection.addTempRow(query.getTable(), query.getValues());
			return 1;
		}
		FieldMapper table = MetadataUtil.loadFieldMapper(new ConnectionContext(connection), query.getTable(), true);
		if (!table.supports(query.getOperation())) {
			throw ErrorFactory.create("", "The table {0} does not support {1}.", table.getTableName(), query.getOperation());
		}
		// Every named column is checked against the table before anything is sent. The list is the
		// explicit column list, else the keys of the values.
		List<String> names = query.getColumns() != null ? query.getColumns() : query.getValues().keys();
		FieldInfo[] fields = new FieldInfo[names.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = table.getField(names.get(i));
			if (fields[i] == null) {
				throw ErrorFactory.create("", "The table {0} has no column {1}.", table.getTableName(), names.get(i));
			}
		}
		RepeatElementProcessor processor = new RepeatElementProcessor();
		processor.open(connection, table, query.getOperation(), query.getValues());
		if (query.getSource() != null) {
			// SELECT column i is written to field i, so the counts must match.
			if (query.getSourceColumns().size() != fields.length) {
				throw ErrorFactory.create("", "The INSERT names {0} columns but its SELECT {1}.", fields.length, query.getSourceColumns().size());
			}
			processor.setBatch(query.getSource(), new FieldSelection(query.getSourceColumns().toArray(new String[0]), fields));
		}
		// The percent is dropped; each status message goes to the query trace.
		processor.callback = (message, percent) -> QueryTrace.log(message);
		return processor.update();
	}

	/**
	 * @param batchLimit the most rows to return, 0 for all
	 * @param buffered whether the rows are read before the result is returned (they always are)
	 */
	public DriverResultSet run(Query query, int batchLimit, boolean buffered) throws Exception {
		if (query.isProcedure()) {
			return runProcedure(query);
		}
		FieldMapper table = MetadataUtil.loadFieldMapper(new ConnectionContext(connection), query.getTable(), true);
		List<FieldInfo> filters = new ArrayList<FieldInfo>();
		for (String name : query.getValues().keys()) {
			FieldInfo field = table.getField(name);
			if (field == null) {
				throw ErrorFactory.create("", "The table {0} has no column {1}.", table.getTableName(), name);
			}
			// a column with an other:filterName names the service's own filter, which the service applies
			if (!field.isInput() && TextUtil.isEmpty(field.getProperty("other:filterName"))) {
				// Such a column is not filtered by the service, so rows are read without it and
				// matched here.
				filters.add(field);
			}
		}
		List<FieldInfo> selected = new ArrayList<FieldInfo>();
		if (query.getColumns() == null) {
			// Without a column list, every table column is selected in the table's order.
			for (FieldInfo field : table.getColumns()) {
				selected.add(field);
			}
		} else {
			for (String name : query.getColumns()) {
				FieldInfo field = table.getField(name);
				// An input column only feeds the request, so it cannot be selected.
				if (field == null || field.isInput()) {
					throw ErrorFactory.create("", "The table {0} has no column {1}.", table.getTableName(), name);
				}
				selected.add(field);
			}
		}

		ServiceDeskConnector connector = new ServiceDeskConnector();
		connector.configure(new ConnectorConfig(connection, connection.getProperties(), table.getTableName()));
		connector.initialize();
		// The limit goes to the service only when nothing is left to filter here. Otherwise it
		// would cut rows before filtering. For example, with a limit of 10, if the service returns
		// 10 rows of which 3 match, only 3 would come back although more may exist.
		List<PropertyMap> rows = connector.select(query.getValues(), filters.isEmpty() ? batchLimit : 0);
		if (!filters.isEmpty()) {
			List<PropertyMap> kept = new ArrayList<PropertyMap>();
			for (PropertyMap row : rows) {
				boolean match = true;
				for (FieldInfo field : filters) {
					// Values are compared as case-sensitive strings. A row without the column
					// never matches.
					match &= query.getValues().get(field.getName()).equals(row.get(field.getName()));
				}
				// Here the limit is applied after filtering.
				if (match && (batchLimit <= 0 || kept.size() < batchLimit)) {
					kept.add(row);
				}
			}
			rows = kept;
		}

		return new ListResultSet(describe(table, selected), rows, statement);
	}

	/**
	 * Runs a procedure through the action of its script's operationName; its rows are the records
	 * the action wrote, with the script's outputs as columns.
	 */
	private DriverResultSet runProcedure(Query query) throws Exception {
		FieldMapper procedure = MetadataUtil.loadProcedure(new ConnectionContext(connection), query.getTable());
		// AddAttachment and AttachTemporaryFile are the procedures of the schema that the code has actions for
		String operation = procedure.getProperty("operationName");
		Configurable action = TextUtil.isSame(operation, "AddAttachment") ? new AddAttachmentAction()
				: TextUtil.isSame(operation, "AttachTemporaryFile") ? new AttachTemporaryFileAction() : null;
		if (action == null) {
			throw ErrorFactory.create("", "The procedure {0} is not implemented by this driver.", procedure.getTableName());
		}
		ActionContext context = new ActionContext(connection, procedure, query.getValues());
		action.configure(context);
		// A procedure's result has all the script's columns.
		return new ListResultSet(describe(procedure, Arrays.asList(procedure.getColumns())), context.getOutputs(), statement);
	}

	private static ColumnMetadata[] describe(FieldMapper table, List<FieldInfo> selected) {
		ColumnMetadata[] columns = new ColumnMetadata[selected.size()];
		for (int i = 0; i < columns.length; i++) {
			FieldInfo field = selected.get(i);
			int type = MetadataUtil.toDataType(field.getType(), DataType.DEFAULT);
			int[] attributes = TypeSupport.getTypeAttributes(null, type, null, null, null, false);
			// The size comes from the "columnsize" property, else the type's default in
			// attributes[0].
			int size = TextUtil.parseInt(field.getProperty("columnsize"), attributes[0]);
			// JDBC numbers columns from 1. The display size is the declared size for VARCHAR; for
			// other types it is at least attributes[2].
			columns[i] = new BasicColumnMetadata(i + 1, null, null, field.getName(), field.getName(), table.getTableName(),
					field.getProperty("desc"), type, size, java.sql.ResultSetMetaData.columnNullable, 0,
					type == Types.VARCHAR ? size : Math.max(size, attributes[2]), field.isKey(), false, true,
					true, field.isFilterable(), type == Types.VARCHAR, isNumber(type), null, null,
					field.getInternalName());
		}
		return columns;
	}

	/**
	 * Only these four types count as numbers.
	 */
	private static boolean isNumber(int type) {
		return type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
	}
}
