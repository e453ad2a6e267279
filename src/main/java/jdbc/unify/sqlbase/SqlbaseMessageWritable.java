/*
 * Implemented by message parts that serialize themselves; SqlbaseMessageOutputStream.writeObject
 * calls writeThis with itself and skips null.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseMessageWritable {
    public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException; 
}
