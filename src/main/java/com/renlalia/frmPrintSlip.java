/*
 * The sample slip text is built once in onCreate from the header, footer and paper size held in
 * Globals. It is shown on screen, and that same text is what Print sends. Print searches bonded
 * Bluetooth devices for the name saved in the settings. It opens an RFCOMM socket on first use and
 * keeps it for later taps. Then it writes left alignment, the text as UTF-8 and two line feeds.
 * Any failure closes and clears the socket so that the next tap reconnects, and onDestroy closes
 * whatever socket is still open.
 */
package com.renlalia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

// The settings' test print: a sample slip with the saved header and footer on the paired
// Bluetooth printer that the settings name.
public class frmPrintSlip extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView lblPrinter, txtSample;
    Button cmdPrint;
    BluetoothSocket bluetoothSocket;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the socket is opened.
     */
    final UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_print_slip);
        lblPrinter = findViewById(R.id.lblPrinter);
        txtSample = findViewById(R.id.txtSample);
        cmdPrint = findViewById(R.id.cmdPrint);
        lblPrinter.setText(g.getPrinterName());
        // 2.2" paper (1, and 3 printed as 2.2") takes 32 characters a line, 3.5" (2) 48
        String line = g.getSlipPaperSize() == 2 ? "------------------------------------------------" : "--------------------------------";
        // Platform line separator, used between every line of the sample.
        String nl = System.getProperty("line.separator");
        // Fixed sample entries, 100 and 200, add up to the printed "Total : 300". They are wrapped
        // in the saved header and footer.
        txtSample.setText(g.getSlipHeader() + nl + "Test Print" + nl
                + new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date()) + nl + line + nl
                + "01-100" + nl + "02-200" + nl + line + nl + "Total : 300" + nl + g.getSlipFooter() + nl);
        cmdPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Print();
            }
        });
    }

    private void Print() {
        try {
            BluetoothDevice printer = null;
            // The loop does not stop at the first match, so if two bonded devices share the saved
            // name, the last one found is used.
            for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (d.getName().equals(g.getPrinterName())) {
                    printer = d;
                }
            }
            if (printer == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found : " + g.getPrinterName(), Toast.LENGTH_LONG).show();
                return;
            }
            // The socket is created and connected once, then reused by later taps until an error
            // or onDestroy closes it.
            if (bluetoothSocket == null) {
                bluetoothSocket = printer.createRfcommSocketToServiceRecord(applicationUUID);
                bluetoothSocket.connect();
            }
            OutputStream out = bluetoothSocket.getOutputStream();
            // Left alignment is set before the text, so the printer's alignment state is known.
            out.write(PrinterCommands.ESC_ALIGN_LEFT);
            // Prints whatever text the view holds, so the paper matches the preview.
            out.write(txtSample.getText().toString().getBytes(StandardCharsets.UTF_8));
            // Two line feeds advance the paper past the footer.
            out.write(PrinterCommands.FEED_LINE);
            out.write(PrinterCommands.FEED_LINE);
            out.flush();
        } catch (Exception ex) {
            try {
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            } catch (Exception ignored) {
            }
            // Clearing the field makes the next Print open a new connection instead of reusing the
            // failed one.
            bluetoothSocket = null;
            Toast.makeText(getApplicationContext(), "print :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection when the screen goes away. Close errors are ignored because
        // nothing more can be done with the socket.
        try {
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception ignored) {
        }
    }
}
