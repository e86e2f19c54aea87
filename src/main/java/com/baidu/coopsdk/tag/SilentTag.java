/*
 * A tag with id 0 that TagUploadRequest leaves out when it builds the upload body.
 */
package com.baidu.coopsdk.tag;

public final class SilentTag extends TagRecord {

    protected SilentTag() {
        super(0);
    }

}
