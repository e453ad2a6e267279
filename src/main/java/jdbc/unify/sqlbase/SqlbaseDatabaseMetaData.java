/*
 * Answers JDBC meta data calls for one connection. Most methods return fixed answers; the two
 * database version methods read a server parameter through the session and parse it. Each catalog
 * method runs a LIKE query through select, copies the wanted columns of every fetched row into a
 * string array, and passes the arrays to rows, which wraps them in a SqlbaseDummyResultSet with
 * fixed column names and types. The statement field is the only changing state: select closes the
 * previous catalog statement before preparing its own, so this object holds at most one statement
 * at a time.
 */
package jdbc.unify.sqlbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Meta data of the database behind a connection. The capability answers state what this driver
 * does. getTables, getColumns, getSchemas and getTableTypes read the catalog views
 * SYSADM.SYSTABLES and SYSADM.SYSCOLUMNS through a statement of their own on the session, and
 * return the rows held in memory. The connection closes that statement before it creates any
 * other statement; this object stays usable.
 */
public class SqlbaseDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Together with driverMinorVersion this gives the text "1.0" from getDriverVersion and the
	 * numbers from getDriverMajorVersion and getDriverMinorVersion.
	 */
	static final int driverMajorVersion = 1;
	static final int driverMinorVersion = 0;

	/**
	 * The connection answers getURL, getUserName, isReadOnly and getDefaultTransactionIsolation;
	 * connection and session are both passed to every statement built here.
	 */
	private SqlbaseConnection connection;
	private SqlbaseSession session;

	/**
	 * The statement of the last catalog query, open until close or the next catalog query.
	 */
	private SqlbaseStatement statement = null;

	/**
	 * Only stores the two references; nothing is sent to the server until a version or catalog
	 * method is called.
	 */
	public SqlbaseDatabaseMetaData(SqlbaseConnection connection, SqlbaseSession session)
	{
		this.connection = connection;
		this.session = session;
	}

	/**
	 * Closes the statement of the last catalog query, if any.
	 */
	public void close() throws SQLException
	{
		if (statement == null)
			return;
		// The field is cleared before close is called, so if stmt.close throws, the field no
		// longer refers to that statement and a second close returns at once.
		SqlbaseStatement stmt = statement;
		statement = null;
		stmt.close();
	}

	/**
	 * Runs a catalog query with the patterns as its bind values; a null pattern matches all.
	 */
	private SqlbaseResultSet select(String sql, String[] patterns) throws SQLException
	{
		// Closing first keeps a single catalog statement open; every catalog query replaces the
		// one before it.
		close();
		// The parser turns each ? into a bind position; the same parser object goes to the
		// statement with the parsed text.
		SqlbaseBindVarParser parser = new SqlbaseBindVarParser();
		SqlbasePreparedStatement stmt = new SqlbasePreparedStatement(connection, session,
			parser.parseString(sql), parser);
		// The statement is stored before binding and executing, so if setString or executeQuery
		// throws, the next close or catalog query still closes it.
		statement = stmt;
		// Bind positions are 1-based. A null pattern binds "%", which LIKE matches against any
		// value: getTables(null, "SYSADM", null, null) binds "SYSADM" and "%". An empty array, as
		// getTableTypes passes, binds nothing.
		for (int i = 0; i < patterns.length; i++)
			stmt.setString(i + 1, patterns[i] == null ? "%" : patterns[i]);
		// The cast assumes executeQuery on this statement returns a SqlbaseResultSet; the catalog
		// methods use it for next, getString and getInt.
		return (SqlbaseResultSet) stmt.executeQuery();
	}

	/**
	 * Returns rows held in memory, each an array of values, under the given column names. Every
	 * column is VARCHAR but those named in intColumns, which are INTEGER.
	 */
	private ResultSet rows(ArrayList rows, String[] fields, int[] intColumns) throws SQLException
	{
		// getCatalogs reaches here without a select, so statement is null; a plain statement is
		// created to give the result set a cursor and an owner, and it stays in the field so close
		// releases it.
		if (statement == null)
			statement = new SqlbaseStatement(connection, session);
		// Scales stay 0 for every column, as a new int array is all zeros.
		int[] sqlTypes = new int[fields.length];
		int[] precisions = new int[fields.length];
		int[] scales = new int[fields.length];
		// Each column starts as VARCHAR with precision 254.
		Arrays.fill(sqlTypes, Types.VARCHAR);
		Arrays.fill(precisions, 254);
		// intColumns holds 1-based column numbers: getColumns passes 5, so index 4, DATA_TYPE,
		// becomes INTEGER with precision 10.
		for (int i = 0; i < intColumns.length; i++) {
			sqlTypes[intColumns[i] - 1] = Types.INTEGER;
			precisions[intColumns[i] - 1] = 10;
		}
		// Each String[] row in the caller's list is replaced, in place, by an ArrayList of the
		// same values, which is the row form passed to SqlbaseDummyResultSet.
		for (int i = 0; i < rows.size(); i++)
			rows.set(i, new ArrayList(Arrays.asList((String[]) rows.get(i))));
		// The result set uses the cursor of the stored statement; the rows already fetched are
		// held in the list.
		return new SqlbaseDummyResultSet(statement.cursor, connection, statement,
			rows, fields, sqlTypes, precisions, scales);
	}

	/**
	 * Reads the version text that the server reports as parameter 1004, such as "11.0.0".
	 */
	public String getDatabaseProductVersion() throws SQLException
	{
		try {
			// Parameter 1004 is the one that holds the server's version text.
			return session.getDatabaseParameter((short) 1004);
		}
		catch (SqlbaseException e) {
			// Only the message of the SqlbaseException is kept in the SQLException.
			throw new SQLException(e.getMessage());
		}
	}

	private int getDatabaseVersionPart(int part) throws SQLException
	{
		// The split pattern escapes the dot so it matches a literal dot: "11.0.0" gives "11", "0"
		// and "0", so part 0 is 11 and part 1 is 0.
		String[] parts = getDatabaseProductVersion().trim().split("\\.");
		try {
			// A missing part counts as 0: for the text "11", the minor version is 0.
			return part < parts.length ? Integer.parseInt(parts[part]) : 0;
		}
		catch (NumberFormatException e) {
			// A part that is not a plain integer, such as "0a", also yields 0 instead of an
			// exception; errors from reading the parameter itself still propagate.
			return 0;
		}
	}

	public int getDatabaseMajorVersion() throws SQLException
	{
		return getDatabaseVersionPart(0);
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		return getDatabaseVersionPart(1);
	}

	public String getDatabaseProductName() throws SQLException
	{
		return "SQLBase";
	}

	public String getDriverName() throws SQLException
	{
		return "SQLBase JDBC Driver";
	}

	public String getDriverVersion() throws SQLException
	{
		return driverMajorVersion + "." + driverMinorVersion;
	}

	public int getDriverMajorVersion()
	{
		return driverMajorVersion;
	}

	public int getDriverMinorVersion()
	{
		return driverMinorVersion;
	}

	public String getURL() throws SQLException
	{
		return connection.getURL();
	}

	public String getUserName() throws SQLException
	{
		return connection.getUser();
	}

	public Connection getConnection() throws SQLException
	{
		return connection;
	}

	public boolean isReadOnly() throws SQLException
	{
		return connection.isReadOnly();
	}

	public int getDefaultTransactionIsolation() throws SQLException
	{
		return connection.getDefaultTransactionIsolation();
	}

	public boolean supportsTransactions() throws SQLException
	{
		return true;
	}

	/**
	 * Exactly the levels that SqlbaseConnection.setTransactionIsolation accepts.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// Any level not among these case labels returns false.
		switch (level)
		{
			case Connection.TRANSACTION_NONE:
			case Connection.TRANSACTION_READ_COMMITTED:
			case Connection.TRANSACTION_REPEATABLE_READ:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RR:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RL:
			case SqlbaseConnection.TRANSACTION_SQLBASE_CS:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RO:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RC:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RC1:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RC2:
			case SqlbaseConnection.TRANSACTION_SQLBASE_RC3:
				return true;
			default:
				return false;
		}
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return false;
	}

	/**
	 * Result sets only move forward and are read-only.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		// Any other type, scroll-insensitive or scroll-sensitive, returns false.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// Only the single combination of forward-only and read-only is reported as supported.
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		return false;
	}

	public int getResultSetHoldability() throws SQLException
	{
		// Callers asking for the holdability get a SQLException instead of a value, in line with
		// supportsResultSetHoldability returning false for every holdability.
		throw new SQLException("Unsupported method");
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		return false;
	}

	public boolean supportsSavepoints() throws SQLException
	{
		return false;
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		return true;
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		// Keys can be requested, while generatedKeyAlwaysReturned below reports that they may not
		// come back for every statement.
		return true;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		return true;
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		return true;
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		return true;
	}

	/**
	 * prepareCall refuses "{? = call ...}".
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		return false;
	}

	public boolean allProceduresAreCallable() throws SQLException
	{
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		return false;
	}

	/**
	 * Buffered rows are dropped after a commit or rollback, while the statements stay compiled.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return true;
	}

	/**
	 * The driver has no catalogs: SqlbaseConnection.getCatalog is null.
	 */
	public boolean isCatalogAtStart() throws SQLException
	{
		return false;
	}

	public String getCatalogSeparator() throws SQLException
	{
		// The empty separator and empty term go with the absence of catalogs; getCatalogs returns
		// no rows.
		return "";
	}

	public String getCatalogTerm() throws SQLException
	{
		return "";
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return false;
	}

	public String getSchemaTerm() throws SQLException
	{
		return "schema";
	}

	public String getProcedureTerm() throws SQLException
	{
		// Procedures are called stored commands here, matching the "Stored command not found."
		// entry of SqlbaseErrorText.
		return "stored command";
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		return true;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return true;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return true;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return true;
	}

	/**
	 * The {fn} names that SqlbaseEscSeqTranslator translates.
	 */
	public String getNumericFunctions() throws SQLException
	{
		return "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,"
			+ "POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
	}

	public String getStringFunctions() throws SQLException
	{
		return "ASCII,BIT_LENGTH,CHAR,CHAR_LENGTH,CHARACTER_LENGTH,CONCAT,DIFFERENCE,INSERT,LCASE,"
			+ "LEFT,LENGTH,LOCATE,LTRIM,OCTET_LENGTH,POSITION,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,"
			+ "SPACE,SUBSTRING,UCASE";
	}

	public String getSystemFunctions() throws SQLException
	{
		return "DATABASE,IFNULL,USER";
	}

	public String getTimeDateFunctions() throws SQLException
	{
		return "CURDATE,CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,CURTIME,DAYNAME,DAYOFMONTH,"
			+ "DAYOFWEEK,DAYOFYEAR,EXTRACT,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,"
			+ "TIMESTAMPDIFF,WEEK,YEAR";
	}

	public boolean supportsConvert() throws SQLException
	{
		return true;
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		return false;
	}

	public int getMaxStatementLength() throws SQLException
	{
		// A fixed maximum statement length, independent of the server.
		return 32000;
	}

	/**
	 * Session numbers run from 1 to 255.
	 */
	public int getMaxConnections() throws SQLException
	{
		return SqlbaseSession.RSOMSES;
	}

	/**
	 * In JDBC a maximum of 0 means the limit is unknown or there is none; every getMax method from
	 * here through getMaxUserNameLength returns 0.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException
	{
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxIndexLength() throws SQLException
	{
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxRowSize() throws SQLException
	{
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return false;
	}

	public int getMaxStatements() throws SQLException
	{
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException
	{
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException
	{
		return 0;
	}

	/**
	 * All four answers are false, so no null sort order is claimed.
	 */
	public boolean nullsAreSortedHigh() throws SQLException
	{
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return false;
	}

	public boolean usesLocalFiles() throws SQLException
	{
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		return false;
	}

	/**
	 * Names are matched in upper case, as the result set and cursor names are.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return true;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	/**
	 * SqlbaseBindVarParser leaves text inside double quotes alone.
	 */
	public String getIdentifierQuoteString() throws SQLException
	{
		return "\"";
	}

	public String getSQLKeywords() throws SQLException
	{
		return "";
	}

	public String getSearchStringEscape() throws SQLException
	{
		return "\\";
	}

	public String getExtraNameCharacters() throws SQLException
	{
		// '#' and '$' are, with '_', the non-alphanumeric characters that SqlbaseClientCodePage
		// marks with the identifier bit by default.
		return "#$";
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		return true;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return true;
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		return true;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return true;
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return true;
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupBy() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return true;
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		return true;
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		return true;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		return true;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		return true;
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return true;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return true;
	}

	public boolean supportsUnion() throws SQLException
	{
		return true;
	}

	public boolean supportsUnionAll() throws SQLException
	{
		return true;
	}

	public int getJDBCMajorVersion() throws SQLException
	{
		// The reported JDBC level is 4.3.
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		return 3;
	}

	public int getSQLStateType() throws SQLException
	{
		// sqlStateSQL is the constant that DatabaseMetaData itself declares for SQL-standard
		// SQLSTATE codes.
		return sqlStateSQL;
	}

	/**
	 * SqlbaseBlob and SqlbaseClob change a copy of the value they hold.
	 */
	public boolean locatorsUpdateCopy() throws SQLException
	{
		return true;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	/**
	 * TABLE_TYPE is the view's TABLETYPE ("TABLE" or "VIEW").
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
		String[] types) throws SQLException
	{
		// The catalog argument is not used. CREATOR becomes TABLE_SCHEM and NAME becomes
		// TABLE_NAME; rows come ordered by type, then schema, then name.
		SqlbaseResultSet rs = select("SELECT CREATOR, NAME, TABLETYPE, REMARKS FROM SYSADM.SYSTABLES"
			+ " WHERE CREATOR LIKE ? AND NAME LIKE ? ORDER BY TABLETYPE, CREATOR, NAME",
			new String[] {schemaPattern, tableNamePattern});
		ArrayList rows = new ArrayList();
		while (rs.next()) {
			// The type filter runs in Java with exact, case-sensitive matching: types {"TABLE"}
			// skips VIEW rows, a null array keeps every row, and an empty array keeps none.
			if (types != null && !Arrays.asList(types).contains(rs.getString(3)))
				continue;
			// TABLE_CAT and the five trailing type and reference columns are always null.
			rows.add(new String[] {null, rs.getString(1), rs.getString(2), rs.getString(3),
				rs.getString(4), null, null, null, null, null});
		}
		// Every one of the ten columns is VARCHAR, as no integer columns are named.
		return rows(rows, new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE",
			"REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME",
			"REF_GENERATION"}, new int[0]);
	}

	/**
	 * DATA_TYPE comes from the view's EXTTYPE, the external type code that compile replies
	 * carry, translated as SqlbaseResultSetMetaData translates it.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
		String columnNamePattern) throws SQLException
	{
		// COLNO is read as the ordinal position; rows come ordered by schema, table and column
		// number.
		SqlbaseResultSet rs = select("SELECT TBCREATOR, TBNAME, NAME, EXTTYPE, COLTYPE, LENGTH,"
			+ " SCALE, NULLS, REMARKS, COLNO FROM SYSADM.SYSCOLUMNS WHERE TBCREATOR LIKE ?"
			+ " AND TBNAME LIKE ? AND NAME LIKE ? ORDER BY TBCREATOR, TBNAME, COLNO",
			new String[] {schemaPattern, tableNamePattern, columnNamePattern});
		ArrayList rows = new ArrayList();
		while (rs.next()) {
			// A NULLS value whose first letter is 'Y' or 'y' marks the column nullable; any other
			// first letter means not nullable.
			boolean nulls = rs.getString(8).toUpperCase().charAt(0) == 'Y';
			// Column mapping: EXTTYPE goes through typeTXL to DATA_TYPE, COLTYPE becomes
			// TYPE_NAME, LENGTH fills both COLUMN_SIZE and CHAR_OCTET_LENGTH, SCALE becomes
			// DECIMAL_DIGITS, NUM_PREC_RADIX is always "10", and COLNO becomes ORDINAL_POSITION.
			// The two empty strings for IS_AUTOINCREMENT and IS_GENERATEDCOLUMN mean "not known"
			// in JDBC. The 24 values line up one for one with the 24 names below.
			rows.add(new String[] {null, rs.getString(1), rs.getString(2), rs.getString(3),
				String.valueOf(SqlbaseResultSetMetaData.typeTXL[rs.getInt(4)]), rs.getString(5),
				rs.getString(6), null, rs.getString(7), "10",
				String.valueOf(nulls ? columnNullable : columnNoNulls), rs.getString(9), null,
				null, null, rs.getString(6), rs.getString(10), nulls ? "YES" : "NO", null, null,
				null, null, "", ""});
		}
		// Columns 5, 7, 9, 10, 11 and 17 are DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS,
		// NUM_PREC_RADIX, NULLABLE and ORDINAL_POSITION, typed INTEGER with precision 10; the
		// rest, including the always-null SQL_DATA_TYPE and SOURCE_DATA_TYPE, stay VARCHAR.
		return rows(rows, new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME",
			"DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS",
			"NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
			"SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
			"SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE",
			"IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN"}, new int[] {5, 7, 9, 10, 11, 17});
	}

	public ResultSet getSchemas() throws SQLException
	{
		// A null pattern binds "%", so every schema that owns a table or view is listed.
		return getSchemas(null, null);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// DISTINCT is needed because SYSTABLES has one row per table, so a creator with three
		// tables would otherwise appear three times.
		SqlbaseResultSet rs = select("SELECT DISTINCT CREATOR FROM SYSADM.SYSTABLES"
			+ " WHERE CREATOR LIKE ? ORDER BY CREATOR", new String[] {schemaPattern});
		ArrayList rows = new ArrayList();
		while (rs.next())
			rows.add(new String[] {rs.getString(1), null});
		return rows(rows, new String[] {"TABLE_SCHEM", "TABLE_CATALOG"}, new int[0]);
	}

	public ResultSet getTableTypes() throws SQLException
	{
		// The query has no ? placeholders, so the empty array binds nothing; each distinct
		// TABLETYPE becomes one row.
		SqlbaseResultSet rs = select("SELECT DISTINCT TABLETYPE FROM SYSADM.SYSTABLES"
			+ " ORDER BY TABLETYPE", new String[0]);
		ArrayList rows = new ArrayList();
		while (rs.next())
			rows.add(new String[] {rs.getString(1)});
		return rows(rows, new String[] {"TABLE_TYPE"}, new int[0]);
	}

	public ResultSet getCatalogs() throws SQLException
	{
		// No query is sent; the result set has one column and no rows.
		return rows(new ArrayList(), new String[] {"TABLE_CAT"}, new int[0]);
	}

	public ResultSet getProcedures(String catalog, String schemaPattern,
		String procedureNamePattern) throws SQLException
	{
		// This method and every catalog method after it through getPseudoColumns throw instead of
		// returning an empty result set, so callers must catch SQLException for them.
		throw new SQLException("Unsupported method");
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern,
		String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table,
		String columnNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
		String tableNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
		boolean nullable) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema,
		String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
		boolean approximate) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern,
		int[] types) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
		String tableNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
		String attributeNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern,
		String functionNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
		String functionNamePattern, String columnNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern,
		String tableNamePattern, String columnNamePattern) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// No delegate is wrapped: unwrap succeeds only for a class or interface this object itself
		// implements or extends, and returns this object.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
