/*
 * Operations of a configurable block transform: direction, IV, reset, single-block and multi-block
 * processing, finishing, and setting an error handler.
 */
package app.text;

public interface Transform{public void setEncrypting(boolean encrypting);
public void setIv(byte[] theIV);
public void reset();
public int processBlock(byte[] source,int sourceOffset, int sourceLength) throws CodeException;
public void finish();
public void setErrorHandler(CodeException error);
void processBlocks(byte[] source,int sourceOffset, int sourceLength, int blockSize, int sourceIndex) throws CodeException;}
