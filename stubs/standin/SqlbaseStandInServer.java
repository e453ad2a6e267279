package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN DATABASE SERVER, not the real product. It answers the driver's binary protocol (as
 * ../shared/protocol.md lays it out: protocol version 8, little-endian) on the loopback address
 * and hands all SQL to an embedded H2 database: one in-memory database per database name,
 * shared by every connection that names it, and one H2 connection per client connection, shared
 * by all of its cursors. Every reply is computed from the request and the database.
 *
 * Start alone: java standin.SqlbaseStandInServer [port [user [password]]] (default 2155 SYSADM
 * SYSADM).
 */
public class SqlbaseStandInServer implements Runnable {
	/** Error codes returned to the driver; their texts are in SqlbaseErrorText. */
	static final int ERR_END_OF_FETCH = 1, ERR_LOGIN = 401, ERR_FUNCTION = 402, ERR_SYNTAX = 601,
		ERR_NO_TABLE = 602, ERR_NO_COLUMN = 603, ERR_EXISTS = 604, ERR_CONSTRAINT = 805,
		ERR_NOT_NULL = 806, ERR_DATA = 901, ERR_FAILED = 999, ERR_NO_STORED = 1001,
		ERR_NO_CURSOR_NAME = 1002, ERR_NO_ROW = 1003, ERR_NO_CURSOR = 1004;

	/** Largest chunk of long data in one reply (the reply stays within 32767 bytes). */
	static final int LONG_CHUNK = 32743;

	private final ServerSocket serverSocket;
	private final String user;
	private final String password;
	private final String serverName;
	private final String databasePrefix = "standin" + System.identityHashCode(this) + "_";
	private final Map<String, Map<String, String>> storedCommands = new ConcurrentHashMap<>();

	public SqlbaseStandInServer(int port, String user, String password, String serverName)
		throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
		this.serverName = serverName;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2155;
		String user = args.length > 1 ? args[1] : "SYSADM";
		String password = args.length > 2 ? args[2] : "SYSADM";
		SqlbaseStandInServer server = new SqlbaseStandInServer(port, user, password, "STANDIN");
		System.out.println("stand-in server listening on " + server.getPort());
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String getServerName() {
		return serverName;
	}

	/** Starts accepting on a daemon thread. */
	public SqlbaseStandInServer start() {
		Thread t = new Thread(this, "stand-in server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread t = new Thread(new Client(socket), "stand-in client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Opens a connection to the H2 database of that name, creating it with its catalog views. */
	Connection openDatabase(String name) throws SQLException {
		String url = "jdbc:h2:mem:" + databasePrefix + name.toUpperCase() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "SA", "");
		synchronized (storedCommands) {
			if (!storedCommands.containsKey(name.toUpperCase())) {
				try (Statement s = c.createStatement()) {
					s.execute("CREATE SCHEMA IF NOT EXISTS SYSADM");
					s.execute("CREATE VIEW SYSADM.SYSTABLES AS SELECT TABLE_SCHEMA CREATOR,"
						+ " TABLE_NAME NAME, CASE WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE'"
						+ " END TABLETYPE, REMARKS FROM INFORMATION_SCHEMA.TABLES"
						+ " WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'");
					s.execute("CREATE VIEW SYSADM.SYSCOLUMNS AS SELECT COLUMN_NAME NAME,"
						+ " TABLE_SCHEMA TBCREATOR, TABLE_NAME TBNAME, ORDINAL_POSITION COLNO,"
						+ " DATA_TYPE COLTYPE, CASE DATA_TYPE WHEN 'INTEGER' THEN 1"
						+ " WHEN 'SMALLINT' THEN 2 WHEN 'TINYINT' THEN 2 WHEN 'REAL' THEN 3"
						+ " WHEN 'CHARACTER' THEN 4 WHEN 'CHARACTER LARGE OBJECT' THEN 6"
						+ " WHEN 'NUMERIC' THEN 7 WHEN 'DECIMAL' THEN 7 WHEN 'BIGINT' THEN 7"
						+ " WHEN 'DATE' THEN 8 WHEN 'TIME' THEN 9 WHEN 'TIMESTAMP' THEN 10"
						+ " WHEN 'DOUBLE PRECISION' THEN 12 WHEN 'BINARY' THEN 16"
						+ " WHEN 'BINARY VARYING' THEN 17 WHEN 'BINARY LARGE OBJECT' THEN 18"
						+ " WHEN 'BOOLEAN' THEN 19 ELSE 5 END EXTTYPE,"
						+ " COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 0) LENGTH,"
						+ " COALESCE(NUMERIC_SCALE, 0) SCALE,"
						+ " CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLS, REMARKS"
						+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'");
				}
				storedCommands.put(name.toUpperCase(), new ConcurrentHashMap<>());
			}
		}
		return c;
	}

	/** Maps an H2 error to the code that the driver turns into its text. */
	static int errorCode(SQLException e) {
		int code = e.getErrorCode();
		if (code == 42000 || code == 42001)
			return ERR_SYNTAX;
		if (code >= 42102 && code <= 42104)
			return ERR_NO_TABLE;
		if (code == 42122)
			return ERR_NO_COLUMN;
		if (code == 42101 || code == 42111 || code == 90078)
			return ERR_EXISTS;
		if (code == 23502)
			return ERR_NOT_NULL;
		if (code >= 23503 && code <= 23513)
			return ERR_CONSTRAINT;
		if (code >= 22000 && code < 23000)
			return ERR_DATA;
		return ERR_FAILED;
	}

	/** The password as SqlbasePassword encodes it: four letters 'A' to 'P' per character. */
	static String decodePassword(String encoded) {
		int length = encoded.length() / 4;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			int v = 0;
			for (int k = 0; k < 4; k++)
				v = (v << 4) | (encoded.charAt(i * 4 + k) - 'A');
			sb.append((char) (v ^ ((length * 7 + i * 13 + 0x35) & 0xFFFF)));
		}
		return sb.toString();
	}

	/**
	 * The driver's packed number: exponent byte, then base-100 digits (inverted and ended by 101
	 * for negative values), at most 12 bytes.
	 */
	static byte[] packNumber(BigDecimal value) {
		if (value.signum() == 0)
			return new byte[] {(byte) 0x80, 0};
		boolean negative = value.signum() < 0;
		BigDecimal abs = value.abs().stripTrailingZeros();
		String plain = abs.toPlainString();
		int point = plain.indexOf('.');
		String intPart = point < 0 ? plain : plain.substring(0, point);
		String fracPart = point < 0 ? "" : plain.substring(point + 1);
		if (intPart.equals("0"))
			intPart = "";
		if (intPart.length() % 2 == 1)
			intPart = "0" + intPart;
		if (fracPart.length() % 2 == 1)
			fracPart = fracPart + "0";
		String digits = intPart + fracPart;
		int exponent = intPart.length() / 2;
		while (digits.startsWith("00")) {
			digits = digits.substring(2);
			exponent--;
		}
		while (digits.endsWith("00"))
			digits = digits.substring(0, digits.length() - 2);
		if (digits.length() > 22)
			return packNumber(value.setScale(2 * (11 - exponent), RoundingMode.HALF_UP));
		int count = digits.length() / 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(negative ? 63 - exponent : 0x80 | (exponent + 64));
		for (int i = 0; i < count; i++) {
			int d = Integer.parseInt(digits.substring(2 * i, 2 * i + 2));
			out.write(negative ? 100 - d : d);
		}
		if (negative && count < 11)
			out.write(101);
		return out.toByteArray();
	}

	/** Days since 1899-12-30, the driver's day number. */
	static long dayNumber(LocalDate date) {
		return date.toEpochDay() + 25569;
	}

	static BigDecimal dayFraction(LocalTime time) {
		BigDecimal seconds = BigDecimal.valueOf(time.toSecondOfDay())
			.add(BigDecimal.valueOf(time.getNano(), 9));
		return seconds.divide(BigDecimal.valueOf(86400), 16, RoundingMode.HALF_UP);
	}

	/** One column of the select list: its external type, fetch type and descriptor values. */
	static class Column {
		int externalType, fetchType, precision, scale, length;
		String header, label, schema, table;
		boolean isLong() {
			return fetchType == 4 || fetchType == 11;
		}
	}

	static Column describe(ResultSetMetaData md, int i) throws SQLException {
		Column c = new Column();
		c.header = md.getColumnName(i);
		c.label = md.getColumnLabel(i);
		c.schema = md.getSchemaName(i);
		c.table = md.getTableName(i);
		c.precision = Math.max(0, Math.min(md.getPrecision(i), 255));
		c.scale = Math.max(0, Math.min(md.getScale(i), 255));
		c.length = Math.max(0, Math.min(md.getColumnDisplaySize(i), 32767));
		switch (md.getColumnType(i)) {
			case Types.INTEGER: c.externalType = 1; c.fetchType = 2; break;
			case Types.SMALLINT:
			case Types.TINYINT: c.externalType = 2; c.fetchType = 2; break;
			case Types.REAL: c.externalType = 3; c.fetchType = 2; break;
			case Types.FLOAT:
			case Types.DOUBLE: c.externalType = 12; c.fetchType = 2; break;
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL: c.externalType = 7; c.fetchType = 2; break;
			case Types.CHAR: c.externalType = 4; c.fetchType = 1; break;
			case Types.CLOB:
			case Types.LONGVARCHAR: c.externalType = 6; c.fetchType = 4; break;
			case Types.BINARY: c.externalType = 16; c.fetchType = 1; break;
			case Types.VARBINARY: c.externalType = 17; c.fetchType = 1; break;
			case Types.BLOB:
			case Types.LONGVARBINARY: c.externalType = 18; c.fetchType = 11; break;
			case Types.BOOLEAN:
			case Types.BIT: c.externalType = 19; c.fetchType = 1; break;
			case Types.DATE: c.externalType = 8; c.fetchType = 5; break;
			case Types.TIME: c.externalType = 9; c.fetchType = 6; break;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE: c.externalType = 10; c.fetchType = 3; break;
			default: c.externalType = 5; c.fetchType = 1; break;
		}
		return c;
	}

	/** Reply writer: the 26-byte header, then the body, sent in one write. */
	static class Reply {
		final ByteBuffer buf = ByteBuffer.allocate(40000).order(ByteOrder.LITTLE_ENDIAN);
		Reply(int error) {
			buf.position(6);
			buf.putShort((short) error);
			buf.put(21, (byte) 2).put(22, (byte) 4);
			buf.position(26);
		}
		Reply u8(int v) { buf.put((byte) v); return this; }
		Reply u16(int v) { buf.putShort((short) v); return this; }
		Reply u32(long v) { buf.putInt((int) v); return this; }
		Reply bytes(byte[] b) { buf.put(b); return this; }
		Reply zeros(int n) { buf.position(buf.position() + n); return this; }
		Reply text(String s, int size) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			int n = Math.min(b.length, size - 1);
			buf.put(b, 0, n);
			return zeros(size - n);
		}
		int size() { return buf.position(); }
		void send(OutputStream out) throws IOException {
			int total = buf.position();
			buf.putShort(0, (short) (total - 2));
			out.write(buf.array(), 0, total);
			out.flush();
		}
	}

	/** One statement cursor of a client connection. */
	class Cursor {
		final int number;
		String name;
		PreparedStatement statement;
		List<Integer> bindOrder = new ArrayList<>();
		int bindCount;
		boolean isQuery, updatable, hasGeneratedKeys;
		int positionedParameter;
		List<Column> columns = new ArrayList<>();
		Map<Integer, byte[]> binds = new HashMap<>();
		Map<Integer, ByteArrayOutputStream> longBinds = new HashMap<>();
		Integer longTarget;
		byte[] rowId;
		ResultSet result;
		boolean hasRow;
		byte[][] longValues;
		int[] longOffsets;
		String lastKey = "";
		byte[] compileReply;

		Cursor(int number) {
			this.number = number;
		}

		void closeStatement() {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				// the statement is dropped either way
			}
			statement = null;
			result = null;
		}
	}

	static final Pattern BIND = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|:(\\d+)|@([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");
	static final Pattern CURRENT_OF = Pattern.compile("(?is)^\\s*(UPDATE|DELETE)\\b(.*)\\bWHERE\\s+CURRENT\\s+OF\\s+(\\w+)\\s*$");
	static final Pattern STORE = Pattern.compile("(?is)^\\s*STORE\\s+(\\S+)\\s+(.+)$");
	static final Pattern SELECT = Pattern.compile("(?is)^\\s*SELECT\\s+(.*)$");

	/** One client connection: a session cursor and the statement cursors opened on it. */
	class Client implements Runnable {
		final Socket socket;
		DataInputStream in;
		OutputStream out;
		Connection connection;
		String database;
		int nextCursor = 1;
		Map<Integer, Cursor> cursors = new HashMap<>();

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				socket.setTcpNoDelay(true);
				in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (true) {
					int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
					byte[] message = new byte[length];
					in.readFully(message);
					ByteBuffer req = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
					int cursor = req.getShort(0) & 0xFFFF;
					int function = req.get(4) & 0xFF;
					req.position(8);
					Reply reply;
					try {
						reply = handle(function, cursor, req);
					} catch (SQLException e) {
						reply = new Reply(errorCode(e));
					}
					reply.send(out);
				}
			} catch (IOException e) {
				// the client closed the socket
			} finally {
				try {
					if (connection != null)
						connection.close();
					socket.close();
				} catch (Exception e) {
					// nothing left to release
				}
			}
		}

		Reply handle(int function, int cursorNumber, ByteBuffer req) throws SQLException, IOException {
			if (function == 1)
				return connect(req);
			Cursor cursor = cursors.get(cursorNumber);
			if (cursor == null)
				return new Reply(ERR_NO_CURSOR);
			switch (function) {
				case 2:
					cursor.closeStatement();
					cursors.remove(cursorNumber);
					return new Reply(0).u16(0);
				case 3:
					return compile(cursor, utf8(req));
				case 4:
					return execute(cursor, req);
				case 5:
					return fetch(cursor);
				case 8: {
					Map<String, String> stored = storedCommands.get(database.toUpperCase());
					String text = stored.get(utf8(req).trim().toUpperCase());
					if (text == null)
						return new Reply(ERR_NO_STORED);
					return compile(cursor, text);
				}
				case 9:
					connection.commit();
					return new Reply(0);
				case 10:
					connection.rollback();
					return new Reply(0);
				case 11:
					return writeLong(cursor, req);
				case 12:
					return readLong(cursor, req.get() & 0xFF);
				case 102:
					return readLong(cursor, req.getShort() & 0xFFFF);
				case 13:
					return endLong(cursor);
				case 28: {
					String level = utf8(req);
					connection.setTransactionIsolation(level.equals("RR")
						? Connection.TRANSACTION_REPEATABLE_READ : Connection.TRANSACTION_READ_COMMITTED);
					return new Reply(0);
				}
				case 35:
				case 49:
				case 50:
					return new Reply(0);
				case 37:
					cursor.name = utf8(req).trim().toUpperCase();
					return new Reply(0);
				case 52:
					return cursor.compileReply == null ? new Reply(ERR_FAILED)
						: new Reply(0).bytes(cursor.compileReply);
				case 82: {
					int id = req.getShort() & 0xFFFF;
					int length = req.getShort() & 0xFFFF;
					if (id == 3006 && length == 4)
						connection.setAutoCommit(req.getInt() == 1);
					return new Reply(0);
				}
				case 85: {
					int id = req.getShort() & 0xFFFF;
					String value = id == 1004 ? "11.0.0" : id == 3057 ? cursor.lastKey : "";
					byte[] b = value.getBytes(StandardCharsets.ISO_8859_1);
					return new Reply(0).u16(b.length).bytes(b);
				}
				default:
					return new Reply(ERR_FUNCTION);
			}
		}

		String utf8(ByteBuffer req) {
			return new String(req.array(), req.position(), req.remaining(), StandardCharsets.UTF_8);
		}

		/** Checks "database/user/password" and hands out a cursor number. */
		Reply connect(ByteBuffer req) throws SQLException {
			req.position(8 + 312);
			String connect = utf8(req);
			int first = connect.indexOf('/');
			int last = connect.lastIndexOf('/');
			if (first < 0 || last == first)
				return new Reply(ERR_LOGIN);
			String db = connect.substring(0, first);
			String name = connect.substring(first + 1, last);
			String pwd = decodePassword(connect.substring(last + 1));
			if (!name.equalsIgnoreCase(user) || !pwd.equals(password))
				return new Reply(ERR_LOGIN);
			if (connection == null) {
				connection = openDatabase(db);
				database = db;
			}
			int number = nextCursor++;
			cursors.put(number, new Cursor(number));
			Reply r = new Reply(0);
			r.u32(0).u32(8).u16(0).u16(number).zeros(6).u16(0).u32(0).u16(0).u16(0);
			r.u32(0).u16(0).u16(0);
			r.text(db, 64).text(serverName, 64).text("", 128).text("", 128).zeros(10);
			r.zeros(10);
			return r;
		}

		/**
		 * Turns :n into H2 parameters and @NAME( into the H2 function NAME(, and prepares the
		 * statement. A positioned UPDATE/DELETE names the row by its _ROWID_; a STORE command
		 * keeps its statement under its name for retrieve. The reply names the cursor that a
		 * positioned UPDATE/DELETE refers to, or the name given to a query's own cursor.
		 */
		Reply compile(Cursor cursor, String sql) throws SQLException {
			cursor.closeStatement();
			cursor.binds.clear();
			cursor.longBinds.clear();
			cursor.bindOrder.clear();
			cursor.columns.clear();
			cursor.isQuery = cursor.updatable = cursor.hasGeneratedKeys = false;
			cursor.positionedParameter = 0;
			cursor.compileReply = null;
			int commandType = 0;
			String positionedName = null;

			Matcher store = STORE.matcher(sql);
			if (store.matches()) {
				storedCommands.get(database.toUpperCase()).put(store.group(1).toUpperCase(), store.group(2));
				cursor.bindCount = 0;
				return compileReply(cursor, 0, null);
			}
			Matcher positioned = CURRENT_OF.matcher(sql);
			if (positioned.matches()) {
				positionedName = positioned.group(3).toUpperCase();
				boolean known = false;
				for (Cursor c : cursors.values())
					known |= positionedName.equals(c.name);
				if (!known)
					return new Reply(ERR_NO_CURSOR_NAME);
				commandType = positioned.group(1).equalsIgnoreCase("UPDATE") ? 4 : 5;
				sql = positioned.group(1) + positioned.group(2) + " WHERE _ROWID_ = :0";
			}
			StringBuffer translated = new StringBuffer();
			Matcher m = BIND.matcher(sql);
			Set<Integer> distinct = new HashSet<>();
			while (m.find()) {
				if (m.group(1) != null) {
					int n = Integer.parseInt(m.group(1));
					cursor.bindOrder.add(n);
					if (n > 0)
						distinct.add(n);
					m.appendReplacement(translated, "?");
				} else if (m.group(2) != null) {
					m.appendReplacement(translated, Matcher.quoteReplacement(m.group(2) + "("));
				} else {
					m.appendReplacement(translated, Matcher.quoteReplacement(m.group()));
				}
			}
			m.appendTail(translated);
			String h2sql = translated.toString();
			int rowIdColumn = 0;
			Matcher select = SELECT.matcher(h2sql);
			if (cursor.name != null && select.matches()) {
				try {
					cursor.statement = connection.prepareStatement("SELECT _ROWID_, " + select.group(1));
					rowIdColumn = 1;
					cursor.updatable = true;
				} catch (SQLException e) {
					cursor.statement = null;
				}
			}
			if (cursor.statement == null) {
				cursor.hasGeneratedKeys = h2sql.trim().regionMatches(true, 0, "INSERT", 0, 6);
				cursor.statement = cursor.hasGeneratedKeys
					? connection.prepareStatement(h2sql, Statement.RETURN_GENERATED_KEYS)
					: connection.prepareStatement(h2sql);
			}
			ResultSetMetaData md = cursor.statement.getMetaData();
			cursor.isQuery = md != null;
			if (md != null)
				for (int i = 1 + rowIdColumn; i <= md.getColumnCount(); i++)
					cursor.columns.add(describe(md, i));
			cursor.bindCount = distinct.size() + (positionedName != null ? 1 : 0);
			return compileReply(cursor, commandType, cursor.isQuery ? cursor.name : positionedName);
		}

		/** CDA, the select list descriptors, their header and label text and the full names. */
		Reply compileReply(Cursor cursor, int commandType, String cursorName) {
			Reply r = new Reply(0);
			int n = cursor.columns.size();
			r.u8(commandType).u16(cursor.bindCount).u16(n);
			r.text(cursorName == null ? "" : cursorName, 144);
			r.u8(cursorName == null ? 0 : cursorName.length());
			r.u8((cursor.updatable ? 0x01 : 0) | (n > 0 ? 0x08 : 0));
			r.u16(n).u16(0).u16(0).u16(0).zeros(1).zeros(16).zeros(8);
			int textOffset = 210 + 16 * n;
			for (Column c : cursor.columns) {
				int hl = c.header.getBytes().length, ll = c.label.getBytes().length;
				r.u16(textOffset - 2).u16(textOffset + hl - 2).u16(c.length).u16(c.length);
				r.u8(c.precision).u8(c.scale).u8(hl).u8(ll).u8(c.externalType).u8(c.externalType);
				r.u8(0).u8(0);
				textOffset += hl + ll;
			}
			for (Column c : cursor.columns)
				r.bytes(c.header.getBytes()).bytes(c.label.getBytes());
			for (Column c : cursor.columns)
				for (String part : new String[] {c.schema, c.table, c.table.isEmpty() ? "" : c.header}) {
					byte[] b = part.getBytes();
					r.u8(b.length + 1).bytes(b);
				}
			cursor.compileReply = Arrays.copyOfRange(r.buf.array(), 26, r.size());
			return r;
		}

		/** Binds by number, then by name (the row id "D W R"), then runs the statement. */
		Reply execute(Cursor cursor, ByteBuffer req) throws SQLException {
			if (cursor.statement == null)
				return new Reply(0).u16(9).u16(0).u32(0);
			req.getInt();
			cursor.rowId = null;
			while (req.remaining() >= 4) {
				boolean byNumber = req.get() == 1;
				int value = req.getShort() & 0xFFFF;
				req.get();
				String name = null;
				if (!byNumber) {
					byte[] nb = new byte[value];
					req.get(nb);
					name = new String(nb, StandardCharsets.ISO_8859_1);
				}
				int length = req.getShort() & 0xFFFF;
				req.get();
				boolean isNull = req.get() == 1;
				req.getInt();
				byte[] data = new byte[length];
				req.get(data);
				if (byNumber)
					cursor.binds.put(value, isNull ? null : data);
				else if (name.equals("D W R"))
					cursor.rowId = rowIdOf(data);
			}
			PreparedStatement ps = cursor.statement;
			ParameterMetaData pmd = ps.getParameterMetaData();
			for (int i = 0; i < cursor.bindOrder.size(); i++) {
				int n = cursor.bindOrder.get(i);
				if (n == 0) {
					if (cursor.rowId == null)
						return new Reply(ERR_NO_ROW);
					ps.setLong(i + 1, ByteBuffer.wrap(cursor.rowId).order(ByteOrder.LITTLE_ENDIAN).getLong());
					continue;
				}
				byte[] data = cursor.longBinds.containsKey(n - 1)
					? cursor.longBinds.get(n - 1).toByteArray() : cursor.binds.get(n - 1);
				int type = pmd.getParameterType(i + 1);
				boolean binary = type == Types.BINARY || type == Types.VARBINARY
					|| type == Types.LONGVARBINARY || type == Types.BLOB;
				if (data == null || data.length == 0)
					ps.setNull(i + 1, type);
				else if (binary)
					ps.setBytes(i + 1, data);
				else
					ps.setString(i + 1, new String(data, StandardCharsets.UTF_8));
			}
			cursor.result = null;
			long rows = 0;
			if (cursor.isQuery) {
				cursor.result = ps.executeQuery();
				cursor.hasRow = cursor.result.next();
			} else {
				rows = ps.executeLargeUpdate();
				if (cursor.hasGeneratedKeys) {
					try (ResultSet keys = ps.getGeneratedKeys()) {
						cursor.lastKey = keys.next() ? keys.getString(1) : "";
					}
				}
			}
			cursor.longBinds.clear();
			return new Reply(0).u16(9).u16(0).u32(rows);
		}

		byte[] rowIdOf(byte[] letters) {
			byte[] rid = new byte[20];
			for (int i = 0; i < 20 && 2 * i + 1 < letters.length; i++)
				rid[i] = (byte) (((letters[2 * i] - 'A') << 4) | (letters[2 * i + 1] - 'A'));
			return rid;
		}

		/** Rows as far as the reply has room; one row when the select list has a long column. */
		Reply fetch(Cursor cursor) throws SQLException {
			if (cursor.result == null)
				return new Reply(ERR_END_OF_FETCH);
			Reply r = new Reply(0).u16(12).u16(0).u16(cursor.columns.size());
			boolean hasLong = false;
			for (Column c : cursor.columns)
				hasLong |= c.isLong();
			while (cursor.hasRow && r.size() < 4000) {
				r.u32(0);
				byte[] rid = new byte[20];
				if (cursor.updatable)
					ByteBuffer.wrap(rid).order(ByteOrder.LITTLE_ENDIAN).putLong(cursor.result.getLong(1));
				r.bytes(rid);
				int offset = cursor.updatable ? 1 : 0;
				cursor.longValues = new byte[cursor.columns.size()][];
				cursor.longOffsets = new int[cursor.columns.size()];
				for (int i = 0; i < cursor.columns.size(); i++)
					writeColumn(r, cursor, i, cursor.columns.get(i), i + 1 + offset);
				cursor.hasRow = cursor.result.next();
				if (hasLong)
					break;
			}
			if (!cursor.hasRow)
				r.u32(1);
			return r;
		}

		/** A fetch column: length, data type, NULL flag and the encoded value. */
		void writeColumn(Reply r, Cursor cursor, int index, Column c, int column) throws SQLException {
			ResultSet rs = cursor.result;
			byte[] data;
			Object value = rs.getObject(column);
			boolean binary = c.externalType >= 16 && c.externalType <= 18;
			cursor.longValues[index] = value == null ? new byte[0]
				: binary ? rs.getBytes(column) : rs.getString(column).getBytes(StandardCharsets.UTF_8);
			if (value == null || c.isLong()) {
				r.u16(0).u8(c.fetchType).u8(value == null ? 1 : 0);
				return;
			}
			switch (c.fetchType) {
				case 2: data = packNumber(rs.getBigDecimal(column)); break;
				case 5: data = packNumber(BigDecimal.valueOf(dayNumber(rs.getObject(column, LocalDate.class)))); break;
				case 6: data = packNumber(dayFraction(rs.getObject(column, LocalTime.class))); break;
				case 3: {
					LocalDateTime t = rs.getObject(column, LocalDateTime.class);
					data = packNumber(BigDecimal.valueOf(dayNumber(t.toLocalDate())).add(dayFraction(t.toLocalTime())));
					break;
				}
				default:
					data = c.externalType == 19 ? (rs.getBoolean(column) ? "1" : "0").getBytes()
						: cursor.longValues[index];
			}
			r.u16(data.length).u8(c.fetchType).u8(0).bytes(data);
		}

		/** A block of long bind data; the first block names its bind. */
		Reply writeLong(Cursor cursor, ByteBuffer req) {
			if (cursor.longTarget == null) {
				req.get();
				cursor.longTarget = req.getShort() & 0xFFFF;
				req.get();
				req.position(req.position() + 8);
				cursor.longBinds.put(cursor.longTarget, new ByteArrayOutputStream());
			}
			cursor.longBinds.get(cursor.longTarget).write(req.array(), req.position(), req.remaining());
			return new Reply(0);
		}

		/** Ends a long bind, or rewinds the long columns of the current row. */
		Reply endLong(Cursor cursor) {
			if (cursor.longTarget != null)
				cursor.longTarget = null;
			else if (cursor.longOffsets != null)
				Arrays.fill(cursor.longOffsets, 0);
			return new Reply(0);
		}

		/** The next chunk of a column of the current row; an empty chunk ends it. */
		Reply readLong(Cursor cursor, int column) {
			if (cursor.longValues == null || column < 1 || column > cursor.longValues.length)
				return new Reply(0);
			byte[] value = cursor.longValues[column - 1];
			int offset = cursor.longOffsets[column - 1];
			int n = Math.min(LONG_CHUNK, value.length - offset);
			cursor.longOffsets[column - 1] += n;
			Reply r = new Reply(0);
			r.buf.put(value, offset, n);
			return r;
		}
	}
}
