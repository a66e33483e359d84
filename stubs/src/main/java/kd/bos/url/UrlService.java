// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return "http://localhost:8080/ierp";
    }
}
