/*
 * Holds one bind variable as a name message and a data message, each paired with raw bytes; values
 * come in through the constructor or setters and go out as bytes or as strings.
 */
package jdbc.unify.sqlbase;

public class SqlbaseBindDescriptor
{

	private SqlbaseMessageBindName mbn = null;
	private byte[] bindName = null;

	private SqlbaseMessageBindData mbd = null;
	private byte[] bindData = null;

	public SqlbaseBindDescriptor(
		SqlbaseMessageBindName msgbn,
		byte[] bindNm,
		SqlbaseMessageBindData msgbd,
		byte[] bindDt)
	{
		setMBN(msgbn);
		if (bindNm != null)
		{
			setBindName(bindNm);
		}
		setMBD(msgbd);
		if (bindDt != null)
		{
			setBindData(bindDt);
		}
	}

	public void setMBN(SqlbaseMessageBindName msgBndNm)
	{
		mbn = msgBndNm;
	}

	public void setMBD(SqlbaseMessageBindData msgBndDt)
	{
		mbd = msgBndDt;
	}

	public void setBindName(byte[] bndNm)
	{
		bindName = bndNm;
	}

	public void setBindData(byte[] bindDt)
	{
		bindData = bindDt;
	}

	public SqlbaseMessageBindName getMBN()
	{
		return mbn;
	}

	public SqlbaseMessageBindData getMBD()
	{
		return mbd;
	}

	public byte[] getBindName()
	{
		return bindName;
	}

	public String getBindNameString()
	{
		// When the name message's bind-by-number flag is 1, bindName is not read and an empty
		// string is returned; otherwise bindName is decoded with the platform default charset.
		if (mbn.getBindByNumberFlag() == 1)
		{
			return "";
		}
		return (new String(bindName));
	}

	public byte[] getBindData()
	{
		return bindData;
	}

	public String getBindDataString()
	{
		return (new String(bindData));
	}

	public SqlbaseBindDescriptor()
	{
	}
}
