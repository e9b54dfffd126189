/*
 * Renders a PrintDocumentAdapter's output into a file by driving its layout and write steps
 * directly. print first runs onLayout with the stored attributes, and only when layout finishes
 * does it open the file and ask for all pages. Every write outcome closes the file descriptor
 * before calling the listener. A layout failure or cancellation goes straight to the listener
 * without touching the file.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a WebView's PrintDocumentAdapter renders into a PDF file without the system print
 * dialog. It sits in package android.print because the layout and write callbacks have no public
 * constructors.
 */
public class PdfPrint {
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File file, final PdfPrintListener listener) {
        // No old attributes, cancellation signal or extras are passed, so this layout cannot be
        // cancelled from here.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor output;
                try {
                    // On an IOException onWrite is never called, and String.valueOf turns a null
                    // message into the text "null".
                    output = getOutputFile(file);
                } catch (IOException e) {
                    listener.onWriteFailed(String.valueOf(e.getMessage()));
                    return;
                }
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        close(output);
                        listener.onWriteFinished();
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        close(output);
                        listener.onWriteFailed(String.valueOf(error));
                    }

                    @Override
                    public void onWriteCancelled() {
                        close(output);
                        listener.onCancelled();
                    }
                });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                listener.onWriteFailed(String.valueOf(error));
            }

            @Override
            public void onLayoutCancelled() {
                listener.onCancelled();
            }
        }, null);
    }

    private static ParcelFileDescriptor getOutputFile(File file) throws IOException {
        // createNewFile leaves an existing file as it is, and MODE_TRUNCATE then empties it, so an
        // old file at this path is overwritten.
        file.createNewFile();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    private static void close(ParcelFileDescriptor descriptor) {
        // A failure to close is ignored so that the listener is still notified.
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }

    public interface PdfPrintListener {
        void onWriteFinished();

        void onWriteFailed(String errorMsg);

        void onCancelled();
    }
}
