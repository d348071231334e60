/*
 * Shows a QR code for member login and waits on SocketService for the result. onCreate starts and
 * binds the service, and once it is connected the fragment registers itself as the service's
 * listener. onDataReceived turns an http or https reply into a 512 by 512 QR code carrying the box
 * type and device model. Any other reply opens SimpleActivity on the MY_ACCOUNT page and finishes
 * this activity. The login button opens the MEMBER_LOGIN page instead, and onDestroy unbinds and
 * stops the service.
 */
package com.fenravo.ch4.fragment;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.fenravo.ch4.R;
import com.fenravo.ch4.activity.SimpleActivity;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.socket.SocketService;
import com.fenravo.ch4.tool.Constants;

public class MemberCenterFragment extends Fragment implements SocketService.OnServiceListener {

    private static final String TAG = "MemberCenterFragment";

    TextView vfmctextViewqrHint;
    ImageView vfmcmemberqr;
    Button btnMemberLogin;
    TextView response;

    private String mParam1;
    private String mParam2;
    private FrameLayout framelayout;


    /**
     * Set in onServiceConnected and reset to null in onServiceDisconnected; it stays null until
     * the bind completes.
     */
    private SocketService mService = null;
    /**
     * Set to true as soon as bindService is called, not when the connection arrives. It guards
     * doUnbindService against unbinding twice.
     */
    private boolean mIsBound;
    private Handler mhandler = new Handler(Looper.getMainLooper());
    String message = null;
    String getMACAddr;
    String card_num;
    /**
     * Written by textToImage on the UI thread and read by the runnable posted to the QR view,
     * which runs later on the same thread.
     */
    Bitmap bitmap = null;
    private String boxType;
    private String device_name;
    private LinearLayout linearLayout;


    public MemberCenterFragment() {
        // Required empty public constructor
    }

    public static MemberCenterFragment newInstance() {
        return new MemberCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service before binding keeps it alive after unbind until it is stopped,
        // which onDestroy does.
        getActivity().startService(new Intent(getActivity().getBaseContext(), SocketService.class));
        doBindService();
        // Looked up in the activity's layout, not in this fragment's view, which does not exist
        // yet in onCreate.
        framelayout = (FrameLayout) getActivity().findViewById(R.id.fragment_member);
        linearLayout = (LinearLayout) getActivity().findViewById(R.id.layInput);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_fragment_member_center, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ethernet is preferred. The Wi-Fi address is used only when the ethernet address is
        // empty; when both are present, or only ethernet is, the ethernet address is taken.
        if (ConnectionPostEvent.getEthernetMacAddress().isEmpty()) {
            getMACAddr = ConnectionPostEvent.getWifiMacAddr();
        } else if (ConnectionPostEvent.getWifiMacAddr().isEmpty()) {
            getMACAddr = ConnectionPostEvent.getEthernetMacAddress();
        } else {
            getMACAddr = ConnectionPostEvent.getEthernetMacAddress();
        }
        // Both values are read later by showQrCode to build the QR text.
        boxType = ConnectionPostEvent.BOX_TYPE;
        device_name = Build.MODEL;
        // Fills the QR hint, QR image and login button fields, and routes login button clicks to
        // onClick.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unbinding comes first; after the stopService below, nothing keeps the started service
        // running.
        doUnbindService();
        Log.d("onDestroy", "onDestroy");
        // Stopped through the activity, since mService is null if the service never connected or
        // was disconnected.
        getActivity().stopService(new Intent(getActivity(), SocketService.class));
    }

    @Override
    public void onDataReceived(String result) {
        // Called by SocketService through OnServiceListener once onServiceConnected has registered
        // this fragment.
        System.out.println("result : "+result);
        // A reply that arrives after the screen was left (no activity) is dropped.
        if (getActivity() == null) return;
        // URLs are shown as a QR code, anything else opens the account page
        if(result.startsWith("http://") || result.startsWith("https://")){
            showQrCode(result);
        }else {
            // A non-URL reply ends the QR screen, and finish removes this activity so going back
            // does not return to the QR code.
            Intent intent = new Intent(getActivity(), SimpleActivity.class);
            intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void showQrCode(final String url){
        // Encoding and setting the image run on the UI thread, whatever thread onDataReceived is
        // called on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The QR text is the received URL plus box_type and device_name (escaped) query
                    // parameters, so the URL should already have a query string.
                    bitmap = textToImage(url+"&box_type="+boxType+"&device_name="+Uri.encode(device_name), 512, 512);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // post defers the image update to the view's message queue. After a
                // WriterException, bitmap keeps the previous image. When textToImage returns null,
                // the view is cleared.
                vfmcmemberqr.post(new Runnable() {
                    @Override
                    public void run() {
                        vfmcmemberqr.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    // SocketService 에 바인드 시켜줍니다.
    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed, and the connection arrives later through
        // mConnection.
        getActivity().bindService(new Intent(getActivity(), SocketService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    // 바인드를 해제시켜줍니다.
    private void doUnbindService() {
        if (mIsBound) {
            // Bound 되어 있다면 Binder 해제 단지 mIsbound 있는지 아닌지 확인은 unbindService 중복 호출출시 에러를 방지
            getActivity().unbindService(mConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //  서비스와 연결되었을 때 호출되는 메서드
            // 서비스 객체를 전역변수로 저장
            SocketService.LocalBinder mb = (SocketService.LocalBinder) service;
            // SocketService 에서 만들어준 getInstance 를 통해 Service 를 받아옵니다.
            mService = mb.getInstance();
            // 받아온 서비스를 통해 OnServiceListner 를 등록해줍니다.
            mService.setOnServiceListener(MemberCenterFragment.this);
        }


        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // 서비스와 연결이 끊겼을 때 호출되는 메서드
            mService = null;
        }
    };

    /**
     * Renders text as a black-on-white QR code into an ARGB_8888 bitmap. It returns null when the
     * writer rejects the contents or size.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {

        BitMatrix bitMatrix;
        try {
            // BarcodeFormat.DATA_MATRIX.QR_CODE is a static access through an enum constant, so
            // the format used is QR_CODE.
            bitMatrix = new MultiFormatWriter().encode(
                    text, BarcodeFormat.DATA_MATRIX.QR_CODE,
                    width, height, null
            );
        } catch (IllegalArgumentException e){
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are laid out row by row. In a 512-wide matrix, x=3, y=2 goes to index 2*512+3
            // = 1027.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        // The stride is the requested width, so rows line up with the pixels array when the matrix
        // is exactly width wide.
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);

        return bitmap;
    }

    /**
     * Wired to btnMemberLogin by the binding class. It opens SimpleActivity on the MEMBER_LOGIN
     * page and finishes the current activity.
     */
    public void onClick(){
        Intent intent = new Intent(getActivity(), SimpleActivity.class);
        intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_LOGIN.getValue());
        startActivity(intent);
        getActivity().finish();
    }

}
