package jdbc.unify.sqlbase;

import java.sql.SQLException;

/**
 * Meta data of a SqlbaseDummyResultSet, read from its fields, sqlTypes, precisions and scales
 * (0-based arrays; JDBC column numbers are 1-based). Everything else is answered by
 * SqlbaseResultSetMetaData for the same java.sql.Types.
 */
public class SqlbaseDummyResultSetMetaData extends SqlbaseResultSetMetaData {
	private SqlbaseDummyResultSet result;

	public SqlbaseDummyResultSetMetaData(SqlbaseDummyResultSet result) {
		super(result, null, null, null);
		this.result = result;
	}

	public int getColumnCount() throws SQLException {
		return result.fields.length;
	}

	public String getColumnName(int column) throws SQLException {
		return result.fields[column - 1];
	}

	public String getColumnLabel(int column) throws SQLException {
		return result.fields[column - 1];
	}

	public int getColumnType(int column) throws SQLException {
		return result.sqlTypes[column - 1];
	}

	public int getPrecision(int column) throws SQLException {
		return result.precisions[column - 1];
	}

	public int getScale(int column) throws SQLException {
		return result.scales[column - 1];
	}

	/**
	 * The rows are held in memory, so no base column can be named.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		return getPrecision(column);
	}

	public int isNullable(int column) throws SQLException {
		return columnNullableUnknown;
	}

	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	public String getTableName(int column) throws SQLException {
		return "";
	}

	public boolean isReadOnly(int column) throws SQLException {
		return true;
	}

	public boolean isWritable(int column) throws SQLException {
		return false;
	}
}
