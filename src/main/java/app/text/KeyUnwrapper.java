package app.text;

import java.security.Key;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class KeyUnwrapper implements CryptoSession
{
	public CipherEngine engine = null;
	public ConnectionState ctx = new ConnectionState();
	public String keysFile = "";

	@Override
	public ConnectionState getState()
	{
		return ctx;
	}

	@Override
	public void set_state(ConnectionState ctx) throws DataException
	{
		this.engine = new CipherEngine(StringTable.get("", 0, 3, 85), keysFile);
		this.engine.encrypt(ctx);
		this.ctx = ctx;
	}

	@Override
	public byte[] encrypt(byte[] source, boolean doOaep, byte[] label, String oeapDigest, String oaepMgf) throws DataException
	{
		if (!this.engine.algorithm.equals(StringTable.get("", 844, 3, 94)))
            throw new DataException(StringTable.get("", 847, 25, 67));

		byte[] result = null;

		if (doOaep)
		{
			try
	        {
	            String tramsformation = StringTable.get("", 872, 17, 88) + oaepMgf + StringTable.get("", 889, 14, 114);
	            if (this.engine.cipher == null || !tramsformation.equals(this.engine.cipher.getAlgorithm()))
	            	this.engine.cipher = Cipher.getInstance(tramsformation, this.engine.provider);

	            if (oeapDigest == null)
	            	this.engine.cipher.init(Cipher.UNWRAP_MODE, this.engine.key);
	            else
	            	this.engine.cipher.init(Cipher.UNWRAP_MODE, this.engine.key, new OAEPParameterSpec(CipherEngine.normalizeDigestName(oeapDigest.toString()), StringTable.get("", 903, 4, 3), new MGF1ParameterSpec(CipherEngine.normalizeDigestName(oaepMgf)), new PSource.PSpecified(label)));

	            Key k = this.engine.cipher.unwrap(source, StringTable.get("", 907, 3, 38), Cipher.SECRET_KEY);
	            result = k.getEncoded();
	        }
	        catch (Exception ex)
	        {
	        	throw new DataException(ex.getMessage());
	        }
		}
		else
		{
            try
            {
	            if (this.engine.cipher == null)
	            	this.engine.cipher = Cipher.getInstance(StringTable.get("", 910, 21, 7), this.engine.provider);

	            this.engine.cipher.init(Cipher.UNWRAP_MODE, this.engine.key);

	            Key k = this.engine.cipher.unwrap(source, StringTable.get("", 931, 3, 27), Cipher.SECRET_KEY);
	            result = k.getEncoded();
            }
            catch (Exception ex)
            {
            	throw new DataException(ex.getMessage());
            }
		}
		return result;
	}

	@Override
	public void reset()
	{
		engine.reset();
	}

}
