/*
 * Stand-in for the repackaged Apache httpmime FileBody; hands on to the served httpmime.
 */
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
