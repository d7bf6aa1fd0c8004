package be.lorvonor.common.file.ftp;

public class FtpServer {

    private String name;
    private String user;
    private String pass;
    private int port = 21; // default

    public FtpServer(String name, String user, String pass) {
        // A name with exactly one colon is read as host:port, so "host:2121" gives name "host" and
        // port 2121. With no colon or several colons, the whole string becomes the name and port
        // 21 is used. A non-numeric port part makes parseInt throw NumberFormatException.
        String[] parts = name.split(":");
        if (parts.length == 2) {
            this.name = parts[0];
            port = Integer.parseInt(parts[1]);
        } else {
            this.name = name;
            port = 21;
        }
        this.user = user;
        this.pass = pass;
    }

    public FtpServer(String name, String user, String pass, int port) {
        this.name = name;
        this.user = user;
        this.pass = pass;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public int getPort() {
        return port;
    }

    public String asUrl() {
        return "ftp://" + getUser() + ":" + getPass() + "@" + getName() + ":" + getPort();
    }

    @Override
    public String toString() {
        return asUrl();
    }

}
