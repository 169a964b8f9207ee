/*
 * Stand-in for the repackaged Apache httpmime that a vendor SDK jar carried under the package
 * "internal.org.apache.http.entity.mime". It hands on to the served org.apache.httpcomponents:httpmime.
 */
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
