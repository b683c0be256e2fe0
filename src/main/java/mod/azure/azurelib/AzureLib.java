package mod.azure.azurelib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The library's main class. */
public final class AzureLib {
    /** The library's logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger("azurelib");

    private AzureLib() {
        throw new UnsupportedOperationException();
    }
}
