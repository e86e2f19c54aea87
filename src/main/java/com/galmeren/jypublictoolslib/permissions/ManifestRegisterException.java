/*
 * Unchecked exception reporting permissions absent from the manifest.
 */
package com.galmeren.jypublictoolslib.permissions;

/**
 * @Description: 没有注册权限
 */
final class ManifestRegisterException extends RuntimeException {
    ManifestRegisterException(String content) {
        // Null content gives a generic message; otherwise the content prefixes it.
        super(content == null ? "No permissions are registered in the manifest file" : content + ": Permissions are not registered in the manifest file");
    }
}
