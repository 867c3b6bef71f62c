package TorneRen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describes a procedure and its input parameters; index getters return null or false for an index
 * out of range.
 */
class ProcedureMetadata {
	private String name;
	private String description;
	private ArrayList<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();
	
	/**
	 * Constructor.
	 * @param name
	 * @param description
	 */
	public ProcedureMetadata(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	/**
	 * Returns procedure name.
	 * @return procedure name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns procedure description.
	 * @return procedure description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns number of procedure parameters.
	 * @return number of procedure parameters.
	 */
	public int getParameterCount() {
		return parameters.size();
	}
	
	/**
	 * Returns parameter name.
	 * @param idx Parameter index.
	 * @return parameter name.
	 */
	public String getParameterName(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).name;
		else
			return null;
	}
	
	/**
	 * Returns parameter display name.
	 * @param idx Parameter index.
	 * @return parameter display name.
	 */
	public String getParameterDisplayName(int idx) {
		if (idx > -1 && idx < parameters.size())
			return splitCamelCase(parameters.get(idx).name);
		else
			return null;
	}
	
	/**
	 * Returns parameter values.
	 * @param idx Parameter index.
	 * @return parameter values.
	 */
	public String[] getParameterValues(int idx) {
		if (idx > -1 && idx < parameters.size()) {
			String values = parameters.get(idx).values;
			
			if (values != null) {
				// Parse	
				String[] tokenValues = values.split(",");
				ArrayList<String> aValues = new ArrayList<String>();
				
				for (String s : tokenValues)
					aValues.add(s.trim());
				
				return aValues.toArray(new String[0]);
			}
			else
				return null;
		}
		else
			return null;
	}
	
	/**
	 * Returns parameter default value.
	 * @param idx Parameter index.
	 * @return parameter default value.
	 */
	public String getParameterDefault(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).defaultValue;
		else
			return null;
	}
	
	/**
	 * Returns parameter description.
	 * @param idx Parameter index.
	 * @return parameter description.
	 */
	public String getParameterDescription(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).description;
		else
			return null;
	}
	
 	/**
	 * Indicates wherether a parameter is required.
	 * @param idx Parameter index.
	 * @return true if parameter is required; false otherwise.
	 */
	public boolean isParameterRequired(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).required;
		else
			return false;
	}
	
 	/**
	 * Indicates whether a parameter supports streaming.
	 * @param idx Parameter index.
	 * @return true if parameter supports streaming; false otherwise.
	 */
	public boolean isParameterStreaming(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).supportsStreams;
		else
			return false;
	}
	
	/**
	 * Returns parameter data type name.
	 * @param idx Parameter index.
	 * @return parameter data type name.
	 */
	public String getParameterDataType(int idx) {
		if (idx > -1 && idx < parameters.size())
			return parameters.get(idx).dataTypeName;
		else
			return null;
	}

	/**
	 * Returns string representation of the object.
	 */
	@Override
	public String toString() {
		return splitCamelCase(name);
	}

	/**
	 * Adds new parameter.
	 * @param name Name
	 * @param values Values
	 * @param defaultValue Default value
	 * @param description Description
	 * @param isRequired Is required
	 * @param dataTypeName Data type name
	 * @param supportsStreams Indicates whether stream is supported
	 */
	public void addParameter(String name, String values, String defaultValue, String description, boolean isRequired, String dataTypeName, boolean supportsStreams) {
		ProcedureParameter param = new ProcedureParameter();
		param.name = name;
		param.values = values;
		param.defaultValue = defaultValue;
		param.description = description;
		param.required = isRequired;
		param.dataTypeName = dataTypeName;
		param.supportsStreams = supportsStreams;
		parameters.add(param);
	}
	
	/**
	 * Loads procedure metadata from metadata.
	 * @param metaData Metadata
	 */
	public static ProcedureMetadata fromMetadata(HashMap<String, Object>[] metaData) {
		// Name and description come from the first record; every record adds at most one
		// parameter.
		if (metaData == null || metaData.length == 0)
			return null;
		
		ProcedureMetadata result = null;
		
		// Get metadata
		for (HashMap<String, Object> rec : metaData) {
			String catalogName = (String)rec.get("CatalogName");
			String schemaName = (String)rec.get("SchemaName");
			String procName = (String)rec.get("ProcedureName");
									
			if (result == null)
				result = new ProcedureMetadata(procName, (String)rec.get("ProcedureDescription"));
				
			String colName = (String)rec.get("ColumnName");
			String defaultValue = (String)rec.get("Default");
			String values = (String)rec.get("Values");
			// IsRequired, SupportsStreams and Direction must be present, or unboxing throws
			// NullPointerException.
			boolean isRequired = (Boolean)rec.get("IsRequired");
			String desc = (String)rec.get("Description");
			String dataTypeName = (String)rec.get("DataTypeName");
			boolean supportsStreams = (Boolean)rec.get("SupportsStreams");
			int direction = ((Integer)rec.get("Direction")).intValue();
				
			// Add parameter
			if (!colName.equalsIgnoreCase("iterator@key")
			 && direction == 1
			) {
				result.addParameter(colName, values, defaultValue, desc, isRequired, dataTypeName, supportsStreams);
			}
		}
		
		
		return result;
	}

	/**
	 * Splits Camel-case name.
	 * @param name Camel-case name
	 * @returns splitted name.
	 */
	public static String splitCamelCase(String name) {
		// Inserts a space before an uppercase letter next to a lowercase one, e.g.
		// "GetHTTPValue" gives "Get HTTP Value". Null or empty input gives null.
		if (name == null || name.isEmpty())
			return null;
		
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean nextIsLowerCase = (i < name.length() - 1)
                ? Character.isLowerCase(name.charAt(i + 1))
	            : false;
            
            if (Character.isUpperCase(c) && (nextIsLowerCase || i > 0 && Character.isLowerCase(name.charAt(i - 1))))
                builder.append(" ");
            
            builder.append(c);
        }
        
        return builder.toString().trim();
    }
}
