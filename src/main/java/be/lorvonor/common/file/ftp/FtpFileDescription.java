/*
 * Describes one entry on an FTP server: the server it belongs to, its folder and name, and
 * optionally its date, size and whether it is a directory. The three-argument constructor leaves
 * size 0, date null and the directory flag false. Equality and hashing use only folder and file
 * name, so entries with the same path on different servers count as equal in sets and maps.
 */
package be.lorvonor.common.file.ftp;

import java.util.Date;

public class FtpFileDescription {

    private FtpServer ftpServer;

    private String folder;
    private String fileName;

    private long size = 0;
    private Date date;

    private boolean isDirectory;

    public FtpFileDescription(FtpServer ftpServer, String folder, String fileName) {
        this.ftpServer = ftpServer;
        this.folder = folder;
        this.fileName = fileName;
    }

    public FtpFileDescription(FtpServer ftpServer, String folder, String fileName, Date date, long size, boolean isDirectory) {
        this.ftpServer = ftpServer;
        this.folder = folder;
        this.fileName = fileName;
        this.date = date;
        this.size = size;
        this.isDirectory = isDirectory;
    }

    public FtpServer getFtpServer() {
        return ftpServer;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof FtpFileDescription) {
            FtpFileDescription other = (FtpFileDescription) o;
            // Both fields are dereferenced directly, so folder and fileName are expected to be
            // non-null.
            if (folder.equals(other.folder) && fileName.equals(other.fileName)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal descriptions always get equal
        // hashes.
        return folder.hashCode() * 31 + fileName.hashCode();
    }

    @Override
    public String toString() {
        return ftpServer.getName() + " " + getFolder() + " " + getFileName();
    }

}
