// Stand-in for the obfuscated SMB client: a filter of SMB entries.
package c.d;

public interface az {
    boolean accept(ay file) throws ax;
}
