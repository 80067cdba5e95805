/*
 * Caches certificate lists per file path and returns one only while the file's modification time
 * matches the time recorded when it was stored. Paths are matched with StringUtil.sameText in a
 * linear scan, and putList overwrites an existing entry instead of adding a duplicate. Both
 * getCachedList and putList lock the entries vector, so a lookup and an update from different
 * threads do not interleave.
 */
package app.text;

import java.io.File;
import java.util.Vector;

/**
 * FileEntryCache 클래스는 파일 경로를 기반으로 CertificateBundle 객체를 캐싱하고
 * 관리합니다. 각 파일의 수정 시점에 따라 캐싱된 데이터가 유효한지 확인하고,
 * 필요 시 업데이트합니다. <br> 동기화 블록을 사용하여 멀티스레드 환경에서도 안전하게
 * 동작합니다.
 * 
 */
public class FileEntryCache {

    public Vector<CertificateBundle> entries;
    public FileEntryCache() {
        entries = new Vector<>();
    }

    public Vector<Certificate> getCachedList(String fileEntry) {
        synchronized(this.entries) {
            CertificateBundle entry = findEntry(fileEntry);
            Vector<Certificate> result = null;
            if(entry != null) {
                // A recorded time of 0, stored when the file was missing, matches whatever the
                // file's current time is.
                if(entry.lastModified == 0 || entry.lastModified == new File(fileEntry).lastModified())
                    result = entry.certificates;
            }
            return result;
        }
    }

    public void putList(String fileEntry, Vector<Certificate> list) {
        synchronized(this.entries) {
            long modified = new File(fileEntry).exists() ? (new File(fileEntry)).lastModified() : 0l;
            CertificateBundle entry = this.findEntry(fileEntry);
            if(entry == null) {
                entry = new CertificateBundle();
                this.entries.add(entry);
            }
            entry.description = fileEntry;
            entry.lastModified = modified;
            entry.certificates = list;
        }
    }

    public final CertificateBundle findEntry(String key) {
        CertificateBundle result = null;
        for(int i=0;i<this.entries.size();i++) {
            if(StringUtil.sameText(this.entries.get(i).description, key)) {
                result = this.entries.get(i);
                break;
            }
        }
        return result;
    }
}
