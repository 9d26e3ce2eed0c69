/*
 * Runs a singly linked chain of byte-array stages. Calling process on a stage runs its transform
 * on its buffer, stores each output as the next stage's buffer, and returns the final stage's
 * output.
 */
package app.pipeline;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ByteStage {

    /**
     * The head's buffer must be set by the caller. Later buffers are overwritten by process.
     */
    public byte[] buffer = null; // input for this stage
    public ByteStage next;

    public ByteStage() {}

    public ByteStage(ByteStage next) {
        this.next = next;
    }

    abstract public byte[] transform(byte[] input)
            throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;

    public void onResult(byte[] result) {};

    /**
     * Starts from this stage, so calling it on a middle stage runs only that stage and the ones
     * after it.
     */
    public final byte[] process() throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        ByteStage stage = this;
        byte[] result;
        while (true) {
            result = stage.transform(stage.buffer);
            // The next stage is chosen before its buffer is written. So with stages A then B,
            // B.buffer receives A's output, and B's output is returned unstored.
            if ((stage = stage.next) == null)
                break;
            stage.buffer = result; /* Pipe output of the current stage to the next stage */
        }
        return result;
    }
}
