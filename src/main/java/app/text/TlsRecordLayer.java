/*
 * Holds per-connection record-layer state: the protocol version, session certificates, secrets,
 * and two Channel objects whose current RecordCipherState carries the read and write keys. The
 * version tests read protocolVersion. updateRecordIndex combines the version with the read
 * cipher's cipherIndex to set recordIndex, which then picks the digest in computeMac and the
 * expansion routine in expandKeyMaterial. The key setters send client and server material to the
 * read or write side according to isClient, which is read on every call. decryptRecord,
 * verifySignature and signHash pass their work to CipherEngine2 and Messages, using the stored
 * certificates and keys.
 */
package app.text;

public class TlsRecordLayer {
    /**
     * These three static fields are shared by every instance, unlike the per-connection fields
     * below.
     */
    public static boolean logEnabled;
    public static ConnectionState keyCache;
    public static Object lock = new Object();
    public byte[] randomBytes;
    /**
     * Stored as a signed short, so 0xFEFD (65277) reads back as -259 unless it is masked with
     * 0xFFFF first.
     */
    public short protocolVersion;
    public byte[] sessionId;
    public int recordLength;
    public Certificate session;
    public short cipherSuiteId;
    public byte[] masterSecret;
    public byte[] handshakeHash;
    public byte[] serverRandom;
    public byte[] exportedKey;
    public boolean handshakeDone;
    public byte[] certificateBytes;
    public byte[] readMacKey;
    public TlsParameters params;
    public byte[] writeMacKey;
    public int epoch;
    public ConnectionState certificateKey;
    public byte[] keyBlock;
    public int sequenceNumber;
    public byte[] readIv;
    public byte[] writeIv;
    public byte[] serverVerifyData;
    public byte[] clientVerifyData;
    public byte[] preMasterSecret;
    public byte[] finishedHash;
    public byte[] pendingBytes;
    public byte[] extensionData;
    public boolean isClient = true;
    public boolean secureRenegotiation = false;
    public int[] cipherSuites = null;
    public Certificate altSession = null;
    /**
     * Selector for computeMac and expandKeyMaterial, where values 0, 1 and 2 have their own
     * branches. updateRecordIndex and copyStateFrom set it.
     */
    public int recordIndex = 0;
    public boolean resumed = false;
    /**
     * Each Channel exposes a current RecordCipherState, and the key setters write into that object
     * directly.
     */
    public Channel readState = new Channel();
    public Channel writeState = new Channel();

    public static boolean isTls13Version(int v) {
        return v == 0x0304;
    }

    public boolean isTlsVersion() {
        // Plain signed compare against 0x0301. Because 0xFEFD is held as a negative short, it
        // yields false here.
        return protocolVersion >= 769;
    }

    public void updateRecordIndex() {
        short v = protocolVersion;
        RecordCipherState rs = readState.current;
        int tmp = (v & 0xFFFF);
        // The version is masked to unsigned before the checks. Example: 0x0303 copies
        // rs.cipherIndex, 0xFEFD also copies it, and 0x0301 falls through to 0.
        if (v != 771 && !isTls13Version(tmp)) {
            int tmp2 = (v & 0xFFFF);
            if (tmp2 == 65277) {
                this.recordIndex = rs.cipherIndex;
                return;
            }
            this.recordIndex = 0;
        } else {
            this.recordIndex = rs.cipherIndex;
        }
    }

    public boolean isSsl3() {
        return protocolVersion == 768;
    }

    public boolean isTls11OrLater() {
        int tmp = (this.protocolVersion & 0xFFFF);
        // The extra masked test is needed because 0xFEFD is negative as a short and fails the >=
        // 770 compare on its own.
        return this.protocolVersion >= 770 || tmp == 65277;
    }

    public boolean isTls12() {
        return protocolVersion == 771;
    }

    public boolean isRecordSizeLimited() {
        RecordCipherState rs = readState.current;
        // The size limit applies only when the read cipher is active. A missing session then
        // counts as limited, and a present session counts only if its length exceeds 512.
        if (rs.isActive()) {
            Certificate s = session;
            if (s != null) {
                return s.getLength() > 512;
            }
            return true;
        }
        return false;
    }

    /**
     * Precedence: params.maxFragmentSize if params is set, otherwise 512 when isRecordSizeLimited
     * holds, otherwise the length of altSession for a client or session for a server. Any
     * exception, such as the chosen certificate being null, gives 0.
     */
    public int getMaxFragmentSize() {
        TlsParameters p = params;
        if (p != null) {
            return p.maxFragmentSize;
        }
        if (isRecordSizeLimited()) {
            return 512;
        }
        try {
            Certificate s = isClient ? altSession : session;
            return s.getLength();
        } catch (Exception e) {
            return 0;
        }
    }

    public void setReadKeys(byte[] key, byte[] mac) throws DataException {
        // A client's read side and a server's write side receive the same key and mac arguments.
        // setWriteKeys mirrors this mapping.
        if (isClient) {
            RecordCipherState rs = readState.current;
            rs.key = key;
            rs.mac = mac;
        } else {
            RecordCipherState rs = writeState.current;
            rs.key = key;
            rs.mac = mac;
        }
    }

    public void initKeys(byte[] clientKey, byte[] serverKey) throws DataException {
        // Each side reads with the peer's key and writes with its own, so a client decrypts with
        // serverKey and a server decrypts with clientKey.
        if (isClient) {
            readState.current.cipher.setKey(RecordCipherState.keyFor(readState.current.algorithm), serverKey);
            readState.current.macKey = serverKey;
            writeState.current.cipher.setKey(RecordCipherState.keyFor(writeState.current.algorithm), clientKey);
            writeState.current.macKey = clientKey;
        } else {
            readState.current.cipher.setKey(RecordCipherState.keyFor(readState.current.algorithm), clientKey);
            readState.current.macKey = clientKey;
            writeState.current.cipher.setKey(RecordCipherState.keyFor(writeState.current.algorithm), serverKey);
            writeState.current.macKey = serverKey;
        }
    }

    public boolean isSupportedSigAlg(int alg) {
        // Accepts only 0x0804, 0x0805 and 0x0806, and only when the protocol version is 0x0304.
        return isTls13Version(protocolVersion) &&
                (alg == 2052 ||
                        alg == 2053 ||
                        alg == 2054);
    }

    public void setWriteKeys(byte[] key, byte[] mac) throws DataException {
        if (isClient) {
            RecordCipherState rs = writeState.current;
            rs.key = key;
            rs.mac = mac;
        } else {
            RecordCipherState rs = readState.current;
            rs.key = key;
            rs.mac = mac;
        }
    }

    public void setMacKeys(byte[] clientMac, byte[] serverMac) throws DataException {
        if (isClient) {
            readState.current.macSecret = serverMac;
            writeState.current.macSecret = clientMac;
        } else {
            readState.current.macSecret = clientMac;
            writeState.current.macSecret = serverMac;
        }
    }

    public byte[] decryptRecord(byte[] data) throws Exception {
        // A resumed connection initialises the engine from certificateKey. Otherwise it uses the
        // parser state of the session's handshake, so session must be non-null on that path.
        if (resumed) {
            CipherEngine2 cipher = new CipherEngine2();
            cipher.init(certificateKey);
            return ((DecryptionEngine) cipher.engine).decrypt(data, false, null, null, null);
        } else {
            Parser p = session.getHandshake().getParser();
            if (p.isPresent()) {
                CipherEngine2 cipher = new CipherEngine2();
                try {
                    cipher.init(p.state);
                    return ((DecryptionEngine) cipher.engine).decrypt(data, false, null, null, null);
                } catch (DataException e) {
                    // A DataException from the non-resumed path is rewrapped with its derived code
                    // and message. On the resumed path it propagates unchanged.
                    String msg = CodeException.describe(e);
                    int code = CodeException.codeOf(e);
                    throw new CodeException(e, code, msg);
                }
            }
            // Reached only when the handshake parser has no state, and reported with code 0.
            String msg = Messages.decode("", 353, 58, 107);
            throw new CodeException(null, 0, msg);
        }
    }


    public static byte[] stripLeadingZero(byte[] data) {
        // Removes at most one leading zero byte. An empty array throws
        // ArrayIndexOutOfBoundsException on the index.
        if (data[0] == 0) {
            byte[] r = new byte[data.length - 1];
            System.arraycopy(data, 1, r, 0, data.length - 1);
            return r;
        }
        return data;
    }

    public byte[] computeMac(byte[] data) throws DataException {
        // recordIndex alone chooses the digest. Values outside 0 to 2 throw CodeException with
        // code 276.
        int i = recordIndex;
        if (i == 0) {
            String tag = Messages.decode("", 12, 7, 118);
            return CipherEngine2.digest(tag, data);
        }
        if (i == 1) {
            String tag = Messages.decode("", 6, 6, 46);
            return CipherEngine2.digest(tag, data);
        }
        if (i == 2) {
            String tag = Messages.decode("", 0, 6, 0);
            return CipherEngine2.digest(tag, data);
        }
        String msg = Messages.decode("", 19, 24, 4);
        throw new CodeException(null, 276, msg);
    }

    public byte[] computeVerifyData(byte[] renegInfo, boolean isClientFinished) throws DataException {
        // The digest uses the same recordIndex selection as computeMac, so it fails the same way
        // for unknown indexes.
        byte[] digest = computeMac(renegInfo);
        ByteBuilder bb = new ByteBuilder(256);
        // 64 bytes of 0x20 padding precede the context label
        for (int i = 0; i < 64; i++) {
            bb.append((byte) 32);
        }
        // The label depends on whether isClient equals isClientFinished. When they match,
        // CLIENT_FINISHED_LABEL is used, and when they differ, SERVER_FINISHED_LABEL is used.
        if (isClient) {
            if (isClientFinished) {
                bb.append(CodeNameTable.CLIENT_FINISHED_LABEL);
            } else {
                bb.append(CodeNameTable.SERVER_FINISHED_LABEL);
            }
        } else if (isClientFinished) {
            bb.append(CodeNameTable.SERVER_FINISHED_LABEL);
        } else {
            bb.append(CodeNameTable.CLIENT_FINISHED_LABEL);
        }
        // A single zero byte separates the label from the digest.
        bb.append((byte) 0);
        bb.append(digest);
        return bb.build();
    }

    public byte[] selectFinishedLabel(boolean useServerSide) {
        // Four outcomes from three flags. The SSL3 check picks between the master-secret label
        // pair and the SSL3 label pair, and isClient, swapped by useServerSide, picks which member
        // of the pair is returned.
        if (useServerSide) {
            if (isSsl3()) {
                return isClient
                        ? CodeNameTable.MASTER_SECRET_LABEL
                        : CodeNameTable.EXTENDED_MASTER_SECRET_LABEL;
            }
            return isClient
                    ? CodeNameTable.SSL3_CLIENT_LABEL
                    : CodeNameTable.SSL3_SERVER_LABEL;
        }
        if (isSsl3()) {
            return isClient
                    ? CodeNameTable.EXTENDED_MASTER_SECRET_LABEL
                    : CodeNameTable.MASTER_SECRET_LABEL;
        }
        return isClient
                ? CodeNameTable.SSL3_SERVER_LABEL
                : CodeNameTable.SSL3_CLIENT_LABEL;
    }

    public void copyStateFrom(TlsRecordLayer other) {
        // Only references are assigned, so arrays and certificates are shared with other rather
        // than copied. isClient, the channel states and the key fields keep their current values.
        keyBlock = other.keyBlock;
        cipherSuiteId = other.cipherSuiteId;
        secureRenegotiation = other.secureRenegotiation;
        cipherSuites = other.cipherSuites;
        certificateBytes = other.certificateBytes;
        certificateKey = other.certificateKey;
        resumed = other.resumed;
        session = other.session;
        altSession = other.altSession;
        protocolVersion = other.protocolVersion;
        masterSecret = other.masterSecret;
        extensionData = other.extensionData;
        recordIndex = other.recordIndex;
    }

    public byte[] computePrf(byte[] secret, byte[] label, byte[] seed, int length) throws Exception {
        // An empty label leaves the seed as the whole input, with no concatenation.
        byte[] data = (label.length > 0) ? CodeNameTable.concat(label, seed) : seed;
        return expandKeyMaterial(secret, data, length);
    }

    public byte[] expandKeyMaterial(byte[] secret, byte[] data, int length) throws Exception {
        if (isSsl3()) {
            // With Defaults.enabled set, the SSL3 path is refused before any hashing.
            if (Defaults.enabled) {
                throw new CodeException(0,
                        Messages.decode("",
                                35, 37, 101));
            }
            CipherEngine2 hmac = new CipherEngine2();
            hmac.setAlgorithm(Messages.decode("",
                    72, 3, 10));
            CipherEngine2 xorHmac = new CipherEngine2();
            xorHmac.setAlgorithm(Messages.decode("",
                    75, 4, 79));
            byte[] result = new byte[length];
            byte[] keyBuf = new byte[100];
            int remaining = length;
            int offset = 0;
            int pos = 1;
            // The counter starts at 65, the ASCII code for 'A', and in round n it is written n
            // times into keyBuf. keyBuf is 100 bytes, which bounds pos to 100 rounds.
            int counter = 65;
            // each round prefixes 'A', 'BB', 'CCC', ... before hashing
            while (remaining > 0) {
                for (int i = 0; i < pos; i++) {
                    keyBuf[i] = (byte) counter;
                }
                xorHmac.reset();
                ((DigestEngine) xorHmac.engine).write(keyBuf, 0, pos, false);
                xorHmac.update(secret, false);
                xorHmac.update(data, true);
                // Each round has two hashes: an inner hash over the prefix, secret and data gives
                // mask, and an outer hash over secret and mask gives the output block.
                byte[] mask = xorHmac.doFinal();
                hmac.reset();
                hmac.update(secret, false);
                hmac.update(mask, true);
                byte[] block = hmac.doFinal();
                // Math.min trims the last block. Example: length 40 with 16-byte blocks copies 16,
                // 16, then 8 bytes, after which remaining becomes -8 and the loop ends.
                System.arraycopy(block, 0, result, offset, Math.min(block.length, remaining));
                remaining -= block.length;
                offset += block.length;
                pos++;
                counter = (byte) (counter + 1);
            }
            return result;
        }

        // Outside SSL3, recordIndex 1 and 2 use deriveKeyStream with a named algorithm unless
        // Defaults.enabled is set, in which case they use processReflective with that index. Any
        // other value uses processHalves.
        int i = recordIndex;
        if (i == 1) {
            if (!Defaults.enabled) {
                String algo = Messages.decode("", 0, 10, 116);
                return BlockCipherHelper.deriveKeyStream(algo, secret, data, length);
            }
            return BlockCipherHelper.processReflective(secret, data, length, 1);
        }

        if (i == 2) {
            if (!Defaults.enabled) {
                String algo = Messages.decode("", 10, 10, 63);
                return BlockCipherHelper.deriveKeyStream(algo, secret, data, length);
            }
            return BlockCipherHelper.processReflective(secret, data, length, 2);
        }

        return BlockCipherHelper.processHalves(secret, data, length);
    }

    public boolean verifySignature(byte[] session, byte[] signature, String algo, boolean strict) throws Exception {
        // The session parameter shadows the field. Verification draws on altSession, while
        // signHash draws on the session field.
        return Messages.verifyMac(altSession, signature, session, algo, strict, -1, true);
    }

    public byte[] signHash(byte[] session, String algo, boolean strict) throws DataException {
        return Messages.computeMac(this.session, session, algo, strict, true, 1, true);
    }
}
