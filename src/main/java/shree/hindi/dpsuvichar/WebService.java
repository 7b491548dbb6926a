/*
 * Asks a SOAP web service whether it has anything newer than the local database's latest image
 * date, and returns true only when the reply is the string "[]". getImageAvilable reads the
 * namespace, service and method names from string resources, takes the max date from TestAdapter
 * and sends it as input_values using ksoap2 with .NET-style encoding. Any failure in the call, or
 * a non-primitive reply, leaves the result false.
 */
package shree.hindi.dpsuvichar;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebService {
    TestAdapter myTestAdapter;
    /**
     * This class opens its own database file, separate from the one ViewpagerActivity uses.
     */
    private static String DB_NAME = "PrempatraDB.sqlite";
    String NAMESPACE;
    String WS_NAME;
    String WEB_METHOD_NAME, WEB_METHOD_NAME2;

    private static final String TAG_DESIGN_ID = "design_id";
    private static final String TAG_DB_DATE_TIME = "db_date_time";
    private static final String TAG_IMAGE_URL = "image_url_1";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG = "DELETE_IMAGES";

    Context mContext;
    String maxdate;
    String design_id, img_date_time, n_image_url, n_cat_id, targetFileName;

    public WebService(Context context) {
        mContext = context;
    }

    /**
     * Does a blocking HTTP call, so it must not run on the main thread, where Android rejects
     * network access.
     */
    public boolean getImageAvilable() {
        NAMESPACE = mContext.getResources().getString(R.string.namespace_name);
        WS_NAME = mContext.getResources().getString(R.string.ws_name);
        WEB_METHOD_NAME = mContext.getResources().getString(R.string.method_name);
        boolean isNoUpdate = false;
        myTestAdapter = new TestAdapter(mContext, DB_NAME);
        myTestAdapter.createDatabase();
        myTestAdapter.open();
        // The database is closed as soon as the date is read, before the network call starts.
        String maxdate = myTestAdapter.GetImageMaxDate();
        myTestAdapter.close();
        // The request value is the date plus a fixed suffix: a max date D is sent as "D|1".
        maxdate = maxdate + "|1";
        SoapObject Request = new SoapObject(NAMESPACE, WEB_METHOD_NAME);
        PropertyInfo inval = new PropertyInfo();
        inval.setName("input_values");
        inval.setValue(maxdate);
        inval.setType(String.class);
        Request.addProperty(inval);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);

        soapEnvelope.dotNet = true;
        // The endpoint URL is the namespace followed by the service name; the SOAP action on the
        // call below is the namespace followed by the method name.
        AndroidHttpTransport transport = new AndroidHttpTransport(NAMESPACE + WS_NAME);

        // here is where I try to turn on the debug
        transport.debug = true;

        try {
            // here is where I call the web service
            transport.call(NAMESPACE + WEB_METHOD_NAME, soapEnvelope);
            // getResponse must yield a SoapPrimitive; anything else throws ClassCastException,
            // which the catch swallows, returning false.
            String resultsString = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
            if (resultsString.equalsIgnoreCase("[]")) {
                Log.i(TAG, "No request for delete");
                isNoUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNoUpdate;
    }
}
