/*
 * Exposes one static entry point that creates a MigrationHelper and runs its updateSqlCipherKeyFix
 * step.
 */
package com.velvetix.signal.patches;

import com.velvetix.signal.data.MigrationHelper;

/**
 * Applies one-time patches.
 */
public class PatchInstaller {
    
    public static void applySqlCipherKeyFix() {
        MigrationHelper helper = new MigrationHelper();
        helper.updateSqlCipherKeyFix();
    }
}
