package jdbc.unify.sqlbase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled connection over the connection that SqlbaseDataSource opened. Closing it closes that
 * connection and tells every registered listener.
 */
public class SqlbasePooledConnection implements PooledConnection {
	private Connection connection;
	private Vector listeners = new Vector();

	public SqlbasePooledConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() throws SQLException {
		return connection;
	}

	public void close() throws SQLException {
		connection.close();
		ConnectionEvent event = new ConnectionEvent(this);
		for (int i = 0; i < listeners.size(); i++)
			((ConnectionEventListener) listeners.elementAt(i)).connectionClosed(event);
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.addElement(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Statement events are never raised, so statement listeners are not kept.
	 */
	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
