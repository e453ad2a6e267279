package jdbc.unify.sqlbase;

/**
 * This class holds a column name and whether the column allows nulls;
 * it is used by the isNullable method of the result set meta data.
 */
public class SqlbaseResultSetMetaIsNull {
  // column name  
  private String columnName = null;

  // false/true -- columnNullable
  private boolean isNullable;

  /**
   * A constructor
   */
  public SqlbaseResultSetMetaIsNull(String colName, boolean isNull) {
    // Names are stored as given. isNullable upper-cases them first and compares them exactly.
    columnName = colName;
    isNullable = isNull;
  }

  /**
   * Getter
   */
  public boolean getNullable() {
    return isNullable;
  }

  /**
   * Getter
   */
  public String getColumnName() {
    return columnName;
  }  
}
