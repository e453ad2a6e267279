/*
 * Writes the execute request body: a two-byte current-of-cursor value, then two filler bytes that
 * start as zeros.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseExecuteMessage implements SqlbaseMessageWritable {
  short esmcoc = 0;
  byte[] esmfil = new byte[2];  // filler bytes

  public void setCurrentOfCursor(short coc) {

      esmcoc = coc;
  }

  public void writeThis(SqlbaseMessageOutputStream mos)
    throws SqlbaseException
  {
    try {
      mos.writeShort(esmcoc);
      mos.writeBytes(esmfil);
    } catch (IOException ie) {
      // An I/O failure is rethrown as the unchecked SqlbaseException, and its text is kept in the
      // message.
      throw new SqlbaseException("SqlbaseExecuteMessage.writeThis(): " + ie.toString() );
    }
  }
}
