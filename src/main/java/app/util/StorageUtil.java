package app.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    /**
     * Retorna true se houver ao menos 100 MB de espaço disponível
     *
     * @return true se houver espaço suficiente
     */
    public static boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        // Despite the name, this holds bytes; 100000000 bytes is decimal 100 MB, about 95 MiB.
        long megAvailable = bytesAvailable;

        return megAvailable >= 100000000;
    }
}
