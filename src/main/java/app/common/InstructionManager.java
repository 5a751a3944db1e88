/*
 * Process-wide singleton that stores an instruction provider, which other code sets and reads. The
 * first context passed to getInstance is kept for the life of the instance. Later contexts are
 * only checked for null and are otherwise ignored.
 */
package app.common;

import android.content.Context;

public class InstructionManager {
    
    private static InstructionManager instance;
    
    private final Context context;
    private InstructionProvider provider;
    
    private InstructionManager(Context context) {
        this.context = context;
    }
    
    public static InstructionManager getInstance(Context context) {
        // A null context is rejected on every call, even after the instance already exists.
        if(context == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. " +
                    "Context não pode ser nulo."
            );
        }
        if(instance == null) {
            instance = new InstructionManager(context);
        }
        return instance;
    }
    
    public InstructionProvider getProvider() {
        return provider;
    }
    
    public void setProvider(InstructionProvider provider) {
        // Null is accepted, and getProvider then returns null until a provider is set again.
        this.provider = provider;
    }
    
}
