/*
 * Implemented by message parts that parse themselves; SqlbaseMessageInputStream.readObject calls
 * readThis with itself.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseMessageReadable {
  
	public void readThis(SqlbaseMessageInputStream n) 
		throws SqlbaseException; 
}
