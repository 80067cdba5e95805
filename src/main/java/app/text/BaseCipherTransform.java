/*
 * Drives an engine-built block transform through chunked encryption or decryption with
 * authentication tags. initCipher loads additional data, the data length in bits and a copy of the
 * nonce into the engine, then stores an encryptor or decryptor in cipher, so it must run before
 * any other method. doFinal, doUpdate, finalWithTag and verifyFinal treat a non-last chunk the
 * same way and differ only on the last chunk: finalWithTag appends the transform's tag to the
 * output, while verifyFinal strips the trailing tag from the input and hands it to the transform
 * as the expected value first.
 */
package app.text;

/**
 * 암호화/복호화 작업을 처리하는 추상 클래스입니다.
 * 최종 처리 시 인증 태그를 생성하여 덧붙이거나, 입력 끝의 태그를 분리하여 검증할 수 있습니다.
 */
public abstract class BaseCipherTransform implements CipherTransform 
{
    /**
     * Null until initCipher or a direct assignment sets it, so processing before that throws a
     * NullPointerException.
     */
    public BlockTransform cipher;
    /**
     * Chooses encryptor or decryptor in initCipher; the decrypting argument there does not affect
     * this choice.
     */
    public boolean encrypting;
    /**
     * Cast to AeadCipherBase in initCipher and verifyFinal, so it must be such an instance.
     */
    public BaseCipher engine;

    @Override
    public byte[] doFinal(byte[] plainText, int start, int length, boolean last) throws Exception {
        byte[] message;
        if(last)
            message = cipher.process(plainText, start, length);
        else {
            // Non-last chunk: output goes into a buffer as long as the input, and the returned
            // count trims it, e.g. 32 bytes in with 16 produced gives a 16-byte array.
            byte[] buf = new byte[length];
            int addedOutput = cipher.process(plainText, start, length, buf, 0);
            if(addedOutput != buf.length) {
                message = new byte[addedOutput];
                System.arraycopy(buf, 0, message, 0, addedOutput);
            } else {
                message = buf;
            }
        }
        return message;
    }

    @Override
    public byte[] verifyFinal(byte[] verifyTagInput, int start, int length, boolean last) throws Exception {
        byte[] recovered;
        if(last) {
            // 입력의 마지막 부분이 인증 태그입니다.
            int tagLength = ((AeadCipherBase) engine).tagBits / 8;
            byte[] tagData = new byte[tagLength];
            // With start 0, length 40 and a 16-byte tag, bytes 24..39 are the tag and only the
            // first 24 bytes are processed.
            System.arraycopy(verifyTagInput, start+length-tagLength, tagData, 0, tagLength);
            ((TaggedBlockTransform) cipher).setExpectedTag(tagData);
            recovered = cipher.process(verifyTagInput, start, length-tagLength);
        }
        else {
            byte[] buf = new byte[length];
            int addedOutput = cipher.process(verifyTagInput, start, length, buf, 0);
            if(addedOutput != buf.length) {
                recovered = new byte[addedOutput];
                System.arraycopy(buf, 0, recovered, 0, addedOutput);
            } else {
                recovered = buf;
            }
        }
        return recovered;
    }

    @Override
    public byte[] finalWithTag(byte[] securedData, int start, int length, boolean last) throws Exception {
        byte[] sealed;
        if(last) {
            byte[] output = cipher.process(securedData, start, length);
            // Read only after the final process call; sealed holds the output followed by the tag,
            // e.g. 20 + 16 = 36 bytes.
            byte[] tag = ((TaggedBlockTransform) cipher).getTag();
            sealed = new byte[output.length + tag.length];
            System.arraycopy(output, 0, sealed, 0, output.length);
            System.arraycopy(tag, 0, sealed, output.length, tag.length);
        }
        else {
            byte[] buf = new byte[length];
            int addedOutput = cipher.process(securedData, start, length, buf, 0);
            if(addedOutput != buf.length) {
                sealed = new byte[addedOutput];
                System.arraycopy(buf, 0, sealed, 0, addedOutput);
            } else {
                sealed = buf;
            }
        }
        return sealed;
    }

    @Override
    public byte[] doUpdate(byte[] plainText, int start, int length, boolean last) throws Exception {
        byte[] message;
        if (last)
            message = cipher.process(plainText, start, length);
        else {
            byte[] buf = new byte[length];
            int addedOutput = cipher.process(plainText, start, length, buf, 0);
            if (addedOutput != buf.length) {
                message = new byte[addedOutput];
                System.arraycopy(buf, 0, message, 0, addedOutput);
            } else {
                message = buf;
            }
        }
        return message;
    }

    @Override
    public void initCipher(byte[] additionalData,
                              int lengthBytes,
                              byte[] nonce, boolean decrypting) throws DataException {
        // An empty array skips the engine call and a null one throws here; ConfigTarget engines
        // receive it through that type's setter.
        if(additionalData.length > 0) {
            if(this.engine instanceof ConfigTarget) ((ConfigTarget) this.engine).setAdditionalData(additionalData);
            else this.engine.setAdditionalData(additionalData);
        }
        ((AeadCipherBase) this.engine).setDataLengthBits(8*lengthBytes);
        ((AeadCipherBase) this.engine).nonce = nonce.clone();
        // Only ever sets the flag to true; a true left from an earlier call on the same engine
        // stays set.
        if(this.engine instanceof AeadCipherSpec && decrypting)
            ((AeadCipherSpec) this.engine).decrypting = true;
        if(this.encrypting)
            this.cipher = this.engine.createEncryptor();
        else
            this.cipher = this.engine.createDecryptor();
    }
}
