/*
 * Base fragment that shares a tab's data as a CSV file or as an image. OpenShareOptions shows a
 * two-button dialog. The CSV path asks for storage write permission, writes getDataString() to a
 * file named from the teams and fetch time on Calculation_Pro_Tabbed.thisone, and offers it to a
 * share chooser through a FileProvider. The image path is left entirely to the subclass's
 * ShareJPGView.
 */
package calc.khailagai.com.khailagai;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileWriter;

public abstract class Fragment_Utils extends Fragment {
    abstract void ShareJPGView();
    /**
     * Returns the complete CSV text; it is written unchanged, so the subclass supplies headers and
     * separators.
     */
    abstract String getDataString();
    void alertstring(String warningstring){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Permission Request");
        alert.setMessage(warningstring);
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only storage write access is requested, with request code 0; the answer goes to
                // the host activity's permission callback.
                String[] PERMISSIONS = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 0 );
            }
        });

        // There is no negative button, so dismissing the dialog makes no permission request.
        alert.show();
    }
    /**
     * Does not wait for an answer: it shows the request dialog only when permission is missing and
     * returns at once.
     */
    public void getpermissionorerror(){
        if (ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )!= PackageManager.PERMISSION_GRANTED){
            alertstring("Please grant permissions to use this feature");}
    }
    void OpenExported_Excel(){
        getpermissionorerror();
        // Teams A and B with fetch time T give Hisab_A-VS-B_T; Utilities.getexportpath turns that
        // into the full path.
        String filename="Hisab_"+ Calculation_Pro_Tabbed.thisone.mTeam1_String+"-VS-"+Calculation_Pro_Tabbed.thisone.mTeam2_String+"_"+Calculation_Pro_Tabbed.thisone.FetchTime;
        File csvFile = new File(Utilities.getexportpath(filename));
        // The old file is removed first and a failed write removes the partial one, so a write
        // error normally leaves no file for the exists check below.
        csvFile.delete();
        try(FileWriter csvWriter =new FileWriter(csvFile,false)){
            csvWriter.write(getDataString());
        }catch(Exception e){
            e.printStackTrace();
            csvFile.delete();
        }
        MimeTypeMap.getSingleton();

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // If the file could not be written, for example because permission is not yet granted, no
        // share sheet appears and no message is shown.
        if (csvFile.exists()) {
            shareIntent.setType("application/csv");
            // The authority must match the FileProvider declared for this app and the file must
            // lie under a path it exposes, otherwise getUriForFile throws
            // IllegalArgumentException.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile( getActivity(), "calc.khailagai.com.khailagai.provider", csvFile));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hisaab "+Calculation_Pro_Tabbed.thisone.mTeam1_String+" VS "+Calculation_Pro_Tabbed.thisone.mTeam2_String);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hisaab for "+Calculation_Pro_Tabbed.thisone.mTeam1_String+" VS "+Calculation_Pro_Tabbed.thisone.mTeam2_String+","+"\n"+"shared using: https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai");

            startActivity(Intent.createChooser(shareIntent, "Share Hisaab using"));
        }
    }
    void OpenShareOptions(){
        AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        View parent = inflater1.inflate(R.layout.dialogue_share_options,null);
        dialogueBuilder.setView(parent);
        final Button ExportCSV=(Button)parent.findViewById(R.id.export_csv);
        final Button ExportJPG=(Button)parent.findViewById(R.id.export_jpg);
        final AlertDialog dialog= dialogueBuilder.create();
        dialog.show();
        // Each button runs its export first and then cancels the dialog.
        ExportCSV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenExported_Excel();
                dialog.cancel();
            }
        });
        ExportJPG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareJPGView();
                dialog.cancel();
            }
        });
    }
}
