/*
 * JNDI object factory that rebuilds a SqlbaseDataSource from a Reference. Only a reference whose
 * class name is exactly SqlbaseDataSource is handled, and any other yields null. Each property is
 * copied from the matching string address when present, and absent ones leave the data source's
 * own defaults in place.
 */
package jdbc.unify.sqlbase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class SqlbaseObjectFactory implements ObjectFactory {
	public Object getObjectInstance(Object refObj,Name name,Context ctx,Hashtable env) throws Exception {
		RefAddr refAddr;
		Reference ref = (Reference)refObj;
		// refObj must be a Reference, or the cast throws ClassCastException.
		if (ref.getClassName().equals("jdbc.unify.sqlbase.SqlbaseDataSource")) {
			SqlbaseDataSource sds = new SqlbaseDataSource();
			// The standard name serverName takes precedence, and host is read only when it is
			// missing; port and database follow the same order.
			refAddr = ref.get("serverName");
			if (refAddr != null) {
				sds.setHost((String)refAddr.getContent());
			} else {
				refAddr = ref.get("host");
				if (refAddr != null) {
					sds.setHost  ((String)refAddr.getContent());
				}
			}
			refAddr = ref.get("portNumber");
			if (refAddr != null) {
				// A non-numeric port throws NumberFormatException out of the method; ims and oms
				// are parsed the same way.
				sds.setPort(Integer.parseInt((String)refAddr.getContent()));
			} else {
				refAddr = ref.get("port");
				if (refAddr != null) {
					sds.setPort(Integer.parseInt((String)refAddr.getContent()));
				}
			}
			refAddr = ref.get("databaseName");
			if (refAddr != null) {
				sds.setDatabaseName((String)refAddr.getContent());
			} else {
				refAddr = ref.get("database");
				if (refAddr != null) {
					sds.setDatabaseName((String)refAddr.getContent());
				}
			}
			refAddr = ref.get("user");
			if (refAddr != null) {
				sds.setUser    ((String)refAddr.getContent());
			}
			refAddr = ref.get("password");
			if (refAddr != null) {
				sds.setPassword((String)refAddr.getContent());
			}
			// Address types match case-sensitively, so lowercase servername is a separate property
			// from serverName and sets the server name rather than the host.
			refAddr = ref.get("servername");
			if (refAddr != null) {
				sds.setServername((String)refAddr.getContent());
			}
			refAddr = ref.get("characterset");
			if (refAddr != null) {
				sds.setCharacterset((String)refAddr.getContent());
			}
			refAddr = ref.get("collation");
			if (refAddr != null) {
				sds.setCollation((String)refAddr.getContent());
			}
			refAddr = ref.get("ims");
			if (refAddr != null) {
				sds.setIms(Integer.parseInt((String)refAddr.getContent()));
			}
			refAddr = ref.get("oms");
			if (refAddr != null) {
				sds.setOms(Integer.parseInt((String)refAddr.getContent()));
			}
			return sds;
		} else {
			return null;
		}
	}
}
