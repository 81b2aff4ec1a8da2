/*
 * Keeps up to three TCP sockets to one remote address and sends remote-control commands over them:
 * sQtvSocket on port, sQnapSocket on qnapPort, and sAliceSocekt on newAlicePort or alicePort. The
 * sockets and sStatus are static, so every instance and every thread shares them, and closing one
 * anywhere affects all callers. Byte commands reach sQtvSocket either through a queue drained by
 * one worker thread (sendControlMenuCommand) or through a new thread per command
 * (controlMenuDirection), and both paths reconnect up to RETRY_TIMES on failure. String, encrypted
 * and icon requests each open sQnapSocket or sAliceSocekt, exchange data, and then close the
 * socket and set it to null in finally. Errors are reported by posting a ResultValue code as
 * Message.what to the handler.
 */
package com.zendavel.qremote.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.zendavel.qremote.common.ResultValue;
import com.zendavel.qremote.util.AliceAESCoder;
import com.zendavel.qremote.util.RemoteMenuIcon;
import com.zendavel.qremote.util.RemoteMenuUtil;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class RemoteTVController
{
	/**
	 * Receives the error codes posted by showErrorDialog; only the three-argument constructor sets
	 * it.
	 */
	private Handler handler = null;
	private static final int port = 5583;//local control port it is control binding port

	private static final int alicePort = 8913;//for video controller of qtvp to multimediacenter
	private static final int qnapPort = 9812;//qnap agent port it is qtvp binding port
	private static final int newAlicePort = 9813;//for video controller of qtvp to qnap agent

	/**
	 * Null means not opened yet or already released by closeSocket or a finally block; the open
	 * paths test for null (and some for isClosed) before reconnecting.
	 */
	private static Socket sQtvSocket = null;
	private static Socket sQnapSocket = null;
	private static Socket sAliceSocekt = null;//new AliceSocket type

	private Context mContext= null;
	private String address = "";

	/**
	 * Read timeout in milliseconds (60 s) that sendTwoPhaseCommand sets on sQnapSocket before its
	 * exchange; it replaces the 3000 ms that createSocketConnection sets.
	 */
	private static int TIMEOUT_TWO_PHASE = 60000;

	/**
	 * Last result of createSocket, createQTVSocket or isSocketConnected; being static, concurrent
	 * calls from different threads or instances overwrite each other's value.
	 */
	private static int sStatus;
	private final int RETRY_TIMES = 5;
	private final int RETRY_INTERVAL = 1000;
	/**
	 * Shared by the worker thread, the per-command threads and createSocketConnection; each resets
	 * it to 0 after a success so the next failure gets the full retry budget again.
	 */
	private int retryCount = 0;
	/**
	 * FIFO of pending byte commands, created on first use by sendControlMenuCommand; the worker
	 * reads index 0 and removes it only after that command has been handled.
	 */
	private ArrayList<byte[]> commandList = null;
	/**
	 * Set by stopControlMenuThread; the worker checks it each pass after its possible wait and
	 * then returns, dropping any commands still queued.
	 */
	private boolean isAbortCommand = false;
	/**
	 * Worker that sends queued commands one at a time over sQtvSocket; only the three-argument
	 * constructor starts it.
	 */
	private Thread controlMenuDirectionThread = new Thread(new Runnable() {

		@Override
		public void run()
		{
			while(true)
			{
				try {
					// The thread object itself is the monitor, matching the notify calls in
					// sendControlMenuCommand and stopControlMenuThread; the worker waits only when
					// nothing is queued.
					synchronized (controlMenuDirectionThread) {
						if (commandList == null || commandList.size() == 0)
							controlMenuDirectionThread.wait();
					}

					if(isAbortCommand){
						DebugLog.log("[QNAP]---controlMenuDirectionThread is abort");
						return;
					}

					// Reads the head without removing it, so an exception during the write leaves
					// the same command at the front to be sent again after the reconnect below.
					byte[] value = commandList.get(0);

					if(sQtvSocket!= null && sQtvSocket.isConnected())
					{
						DataOutputStream out = new DataOutputStream(sQtvSocket.getOutputStream());
						out.write(value);
						out.flush();
					}
					else
					{
						if(sQtvSocket== null)
							DebugLog.log("[QNAP]---sQtvSocket is null");
						else
							DebugLog.log("[QNAP]---sQtvSocket is not connected");

						DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
						showErrorDialog(ResultValue.E_CONNECTION_FAIL);
					}

					// Reached after a successful write and also after reporting a missing
					// connection; either way the head command is then discarded.
					retryCount = 0;

					synchronized (commandList) {
						commandList.remove(0);
					}
				} catch (Exception e) {
					//连接不上局控服务
					e.printStackTrace();
					DebugLog.log("[QNAP]---sQtvSocket is not connected");

					// Example with RETRY_TIMES 5 and retryCount 0: the loop below makes up to five
					// reconnect attempts with a 1000 ms sleep after each failure; if all fail,
					// retryCount stays 5, so the next exception takes this branch, reports the
					// error and resets the count.
					if (retryCount == RETRY_TIMES) {
						retryCount = 0;
						DebugLog.log("[QNAP]---retryCount == RETRY_TIMES");
						DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
						showErrorDialog(ResultValue.E_CONNECTION_FAIL);
						// Leaves sQtvSocket null, so on the next pass the head command goes to the
						// report branch and is removed.
						closeSocket();
					} else {
						closeSocket();
						while (retryCount != RETRY_TIMES) {
							DebugLog.log("[QNAP]---retryCount: " + retryCount);
							retryCount++;

							// Passing false keeps createQTVSocket from posting an error for each
							// IOException while retrying.
							if (createQTVSocket(false) == ResultValue.S_OK)
								break;

							try {
								Thread.sleep(RETRY_INTERVAL);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
		}
	});

	///////////////////////////////////////
	//control method
	public int createSocket() {
		// Reports connect failures to the handler by default.
		return createSocket(true);
	}

	/**
	 * Opens sQnapSocket and sQtvSocket unless they are already open, and returns S_OK only when
	 * both report connected. showLog only affects the IOException branch; the other caught
	 * exceptions are always reported.
	 */
	public int createSocket(boolean showLog) {
		// Preset to failure so that every exception path returns E_CONNECTION_FAIL.
		sStatus = ResultValue.E_CONNECTION_FAIL;

		try {
			DebugLog.log("[QNAP]---createSocket() start");

			// create a socket
			if (sQnapSocket == null || sQnapSocket.isClosed())
				sQnapSocket = createSocketWithBindingNotMobileIPAddr(address, qnapPort);

			// If this connect throws, sQnapSocket, opened just above, stays open for later calls.
			if (sQtvSocket == null || sQtvSocket.isClosed())
				sQtvSocket = createSocketWithBindingNotMobileIPAddr(address, port);

			DebugLog.log("[QNAP]---createSocket() connect successful");

			if (sQnapSocket.isConnected() && sQtvSocket.isConnected())
				sStatus = ResultValue.S_OK;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---IllegalArgumentException for Socket");
			DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
			showErrorDialog(ResultValue.E_CONNECTION_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
			DebugLog.log("[QNAP]---showLog = " + showLog);

			if(showLog){
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showErrorDialog(ResultValue.E_CONNECTION_FAIL);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is null");
			DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
			showErrorDialog(ResultValue.E_CONNECTION_FAIL);
		}
		return sStatus;
	}

	/**
	 * Does the same as createSocket for sQtvSocket alone; both reconnect loops call it with
	 * showLog false.
	 */
	public int createQTVSocket(boolean showLog) {
		sStatus = ResultValue.E_CONNECTION_FAIL;

		try {
			DebugLog.log("[QNAP]---createQTVSocket() start");
			// create a socket
			if (sQtvSocket == null || sQtvSocket.isClosed()){
				DebugLog.log("[QNAP]---address: " + address);
				DebugLog.log("[QNAP]---port: " + port);
				sQtvSocket = createSocketWithBindingNotMobileIPAddr(address, port);
			}

			DebugLog.log("[QNAP]---createSocket() connect successful");
			if (sQtvSocket.isConnected()){
				DebugLog.log("[QNAP]---sQtvSocket is connected");
				sStatus = ResultValue.S_OK;
			}

			DebugLog.log("[QNAP]---sStatus: " + sStatus);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---IllegalArgumentException for Socket");
			DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
			showErrorDialog(ResultValue.E_CONNECTION_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
			DebugLog.log("[QNAP]---showLog = " + showLog);

			if(showLog){
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showErrorDialog(ResultValue.E_CONNECTION_FAIL);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is null");
			DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
			showErrorDialog(ResultValue.E_CONNECTION_FAIL);
		}
		return sStatus;
	}


	//CreateAliceSocket tries port 9813 first,
	//then falls back to port 8913
	public void createAliceSocket()
	{
		try{
			//close any existing socket, then try to connect newAlicePort
			//retry  second socket with alicePort
			if(sAliceSocekt != null && !sAliceSocekt.equals(null)){
				sAliceSocekt.close();
				sAliceSocekt = null;
			}

			if(sAliceSocekt == null || sAliceSocekt.isClosed()){

				DebugLog.log("[QNAP]---address: " + address);
				DebugLog.log("[QNAP]---newAlicePort: " + newAlicePort);
				sAliceSocekt = createSocketWithBindingNotMobileIPAddr(address, newAlicePort);
			}

		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---IllegalArgumentException for socket");
		}catch (UnknownHostException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Unknown host to connect");
		}catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
		}catch (NullPointerException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is null");
		}

		// Runs the connect only when the first block left sAliceSocekt null or closed, which
		// happens when the newAlicePort connect threw. Errors in both blocks are only logged;
		// callers test sAliceSocekt themselves.
		try{

			if(sAliceSocekt == null || sAliceSocekt.isClosed()){
				DebugLog.log("[QNAP]---address: " + address);
				DebugLog.log("[QNAP]---newAlicePort: " + alicePort);
				sAliceSocekt = createSocketWithBindingNotMobileIPAddr(address, alicePort);
			}

		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---IllegalArgumentException for socket");
		}catch (UnknownHostException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Unknown host to connect");
		}catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
		}catch (NullPointerException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is null");
		}
	}

	/**
	 * Use this constructor for queued commands and error reporting, since it sets the handler and
	 * starts the worker thread.
	 */
	public RemoteTVController(String addr,Handler h, Context c)
	{
		address = addr;
		handler = h;
		mContext = c;
		controlMenuDirectionThread.start();
	}

	/**
	 * Leaves handler null and does not start the worker thread.
	 */
	public RemoteTVController(String addr, Context c)
	{
		address = addr;
		mContext = c;
	}

	//check sQnapSocket and sQtvSocket isConnect
	public int isSocketConnected()
	{
		sStatus = ResultValue.E_CONNECTION_FAIL;

		if(!QCL_NetworkCheck.isNetworkAvailable(mContext))
		{
			sStatus = ResultValue.E_NETWORK_DISCONNECTED;

			DebugLog.log("[QNAP]---sStatus: " + sStatus);
			return sStatus;
		}

		try {
			if(sQnapSocket == null)
			{
				DebugLog.log("[QNAP]---createSocket() sQnapSocket is null");
				DebugLog.log("[QNAP]---address: " + address);
				DebugLog.log("[QNAP]---qnapPort: " + qnapPort);
				//set timeout to 3 second for find QNAP event
				sQnapSocket = createSocketWithBindingNotMobileIPAddr(address, qnapPort,3000);
			}

			if(sQtvSocket == null)
			{
				DebugLog.log("[QNAP]---address: " + address);
				DebugLog.log("[QNAP]---port: " + port);
				sQtvSocket = createSocketWithBindingNotMobileIPAddr(address, port, 4000);
			}

			if(sQnapSocket.isConnected() && sQtvSocket.isConnected())
			   sStatus = ResultValue.S_OK;

			DebugLog.log("[QNAP]---sStatus: " + sStatus);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---IllegalArgumentException for socket");
			DebugLog.log("[QNAP]---sStatus: " + sStatus);
		}catch (NullPointerException e) {
			//連不上QNAP裝置
			 e.printStackTrace();
			 DebugLog.log("[QNAP]---Socket is null");
			 DebugLog.log("[QNAP]---sStatus: " + sStatus);
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
			DebugLog.log("[QNAP]---sStatus: " + sStatus);
			closeSocket();
		}  catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("[QNAP]---Socket is not connected");
			DebugLog.log("[QNAP]---sStatus: " + sStatus);
			closeSocket();
		}

		return sStatus;
	}

	/**
	 * Sends one command on a new thread per call, so several calls can write concurrently. On
	 * failure that thread blocks until a reconnect thread finishes and then sends the same bytes
	 * again through a further call.
	 */
	public void controlMenuDirection(final byte[] value)
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				try
				{
					if(sQtvSocket!= null && sQtvSocket.isConnected())
					{
						DataOutputStream out = new DataOutputStream(sQtvSocket.getOutputStream());
						out.write(value);
						out.flush();
					}
					else
					{
						if(sQtvSocket== null)
							DebugLog.log("[QNAP]---sQtvSocket is null");
						else
							DebugLog.log("[QNAP]---sQtvSocket is not connected");

						DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
						showErrorDialog(ResultValue.E_CONNECTION_FAIL);
					}

					DebugLog.log("[QNAP]---sQtvSocket is connected");
					retryCount = 0;
				}
				catch (Exception e)
				{
					//连接不上局控服务
					e.printStackTrace();
					DebugLog.log("[QNAP]---sQtvSocket is not connected");

					// Once the retries are used up, the command is dropped after the error is
					// reported.
					if(retryCount == RETRY_TIMES)
					{
						retryCount = 0;
						DebugLog.log("[QNAP]---retryCount == RETRY_TIMES");
						DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
						showErrorDialog(ResultValue.E_CONNECTION_FAIL);
						closeSocket();
					}
					else
					{
						// Closing first sets sQtvSocket to null, which lets createQTVSocket open a
						// new connection.
						closeSocket();

						Thread reconnect = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								while(retryCount != RETRY_TIMES)
								{
									DebugLog.log("[QNAP]---retryCount: " + retryCount);
									retryCount++;

									if(createQTVSocket(false) == ResultValue.S_OK)
										break;

									try {
										Thread.sleep(RETRY_INTERVAL);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

								try{
									synchronized (RemoteTVController.this) {
										DebugLog.log("[QNAP]---notify");
										RemoteTVController.this.notify();
									}
								}catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						});

						// The sending thread starts the reconnect thread while it holds this
						// instance's lock, so the notify cannot come before the wait. It then
						// resends the same bytes on a new thread.
						synchronized (RemoteTVController.this) {
							try {
								reconnect.start();
								RemoteTVController.this.wait();
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}

						// If all five reconnects failed, sQtvSocket is still null, so this resend
						// takes the report branch and resets retryCount to 0 rather than looping.
						controlMenuDirection(value);
					}
				}
			}
		}).start();
	}

	/**
	 * Sets the abort flag and wakes the worker under the same monitor it waits on; the sockets are
	 * left open.
	 */
	public void stopControlMenuThread(){

		if(controlMenuDirectionThread != null){
			try{
				synchronized (controlMenuDirectionThread) {
					DebugLog.log("[QNAP]---stopControlMenuThread");
				    isAbortCommand = true;
				    controlMenuDirectionThread.notify();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues the bytes and wakes the worker; the send happens later on the worker thread, so
	 * errors come back only through the handler.
	 */
	public void sendControlMenuCommand(final byte[] value)
	{
		if(commandList == null){
			commandList = new ArrayList<byte[]>();
		}

		try{
			synchronized(commandList){
				commandList.add(value);
			}

			// Holding the thread's monitor to notify means a command added just after the worker
			// found the list empty still wakes it, since the worker holds that monitor from its
			// check until wait releases it.
			synchronized (controlMenuDirectionThread) {
				controlMenuDirectionThread.notify();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens sQnapSocket, writes the string once without reading a reply, and always closes the
	 * socket; returns false when no connection could be made or the write failed.
	 */
	public boolean sendOnePhaseCommand(String sendData)
	{
		DataOutputStream out = null;
		try
		{
			DebugLog.log("[QNAP]---start get testGetTVStatus");
			createSocketConnection(SendMode.ONEPAHSE);
			if(sQnapSocket == null){
				DebugLog.log("[QNAP]---sQnapSocket is null");
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showErrorDialog(ResultValue.E_CONNECTION_FAIL);
				return false;
			}
			out = new DataOutputStream(sQnapSocket.getOutputStream());

			// getBytes() with no argument encodes using the platform default charset.
			out .write(sendData.getBytes());
			out.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
			showErrorDialog(ResultValue.E_CONNECTION_FAIL);
			return false;
		}
		finally
		{
			// Closing and nulling sQnapSocket after every command makes the next command reconnect
			// from scratch.
			try
			{
				if(out != null)
					out.close();
				if (sQnapSocket != null){
					sQnapSocket.close();
					sQnapSocket = null;
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Writes the command, reads and discards one first reply of up to 2000 bytes, writes the
	 * command again, then collects text lines until the stream ends. Line breaks are dropped when
	 * the lines are joined, and "" means a failure with no data received.
	 */
	public String sendTwoPhaseCommand(String sendData)
	{
		StringBuilder stringBuilder = new StringBuilder();
		DataOutputStream out = null;

		try
		{
			createSocketConnection(SendMode.TWOPHASE);
			if(sQnapSocket == null){
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showErrorDialog(ResultValue.E_CONNECTION_FAIL);
				return "";
			}
			sQnapSocket.setSoTimeout(TIMEOUT_TWO_PHASE);
			out = new DataOutputStream(sQnapSocket.getOutputStream());

			out.write(sendData.getBytes());
			out.flush();

			DataInputStream in = new DataInputStream(sQnapSocket.getInputStream());
			byte[] firstBuffer = new byte[2000];

			// A single read call; whatever arrives, up to 2000 bytes, is ignored and serves only
			// to wait for the first reply.
			in.read(firstBuffer);
			//再send一次才會有回應
			out.write(sendData.getBytes());
			out.flush();

			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));
			String readLine = null;
			// readLine returns null only when the peer closes the stream; otherwise a read blocks
			// until the 60 s timeout throws and ends up in the catch below.
			while ((readLine = bufferReader.readLine()) != null)
			{
				DebugLog.log("[QNAP]---readLine = " + readLine);
				stringBuilder.append(readLine);
			}
			DebugLog.log("[QNAP]---finally string is " + stringBuilder.toString());
			return stringBuilder.toString();
		}
		//can't connect to the server
		catch (IOException e)
		{
			e.printStackTrace();
			DebugLog.log("[QNAP]---Couldn't get I/O for the connection to: " + address);
			// Text gathered before a timeout or error is still returned, so a peer that never
			// closes yields its reply after the timeout.
			if(stringBuilder.length() != 0)
				return stringBuilder.toString();
 		}
		finally
		{
			try
			{
				if(out != null)
					out.close();
				if(out != null)
					out.close();
				if (sQnapSocket != null)
				{
					sQnapSocket.close();
					sQnapSocket = null;
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Reconnects, sends a NUL-terminated UTF-8 request encrypted by AliceAESCoder behind a 4-byte
	 * length prefix, reads a 4-byte length, then collects that many reply bytes; returns "" on any
	 * connect, encrypt or I/O failure.
	 */
	public String sendCommandToAlice(String xmlSendData)
	{
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024);
		AliceAESCoder aliceAESCoder = new AliceAESCoder();
		DataOutputStream out = null;
		DataInputStream  in = null;
		byte[] xmlLenByteArray = new byte[4];

		try
		{
			createAliceSocket();

			// The trailing '\0' is part of the plaintext that gets encrypted and counted in the
			// length prefix.
			byte[] clientPacketInByte = (xmlSendData + '\0').getBytes("UTF-8");
			if(sAliceSocekt != null && sAliceSocekt.isConnected())
				out = new DataOutputStream(sAliceSocekt.getOutputStream());
			else
				return "";

			byte[] encryptedPacket = aliceAESCoder.encrypt(clientPacketInByte);

			if(encryptedPacket!= null )
			{
				out.write(AliceAESCoder.intToByteArray(encryptedPacket.length));
				out.flush();
				out.write(encryptedPacket);
				out.flush();

				in = new DataInputStream(sAliceSocekt.getInputStream());
				in.read(xmlLenByteArray);
				int xmlLen = AliceAESCoder.byteArrayToInt(xmlLenByteArray);

				// Reads up to 1024 bytes at a time until the total equals xmlLen or the stream
				// ends. For xmlLen 1500, reads of 1024 and then 476 bytes stop the loop at exactly
				// 1500.
				do
				{
					byte[] buffer = new byte[1024];

					int bufferReadLen = in.read(buffer);
					if(bufferReadLen > 0)
						byteArrayBuffer.append(buffer, 0, bufferReadLen);
					else
						break;//prevent to loop infinality

				}while(byteArrayBuffer.toByteArray().length != xmlLen);

				// The bytes are copied before clear() resets the buffer; new String uses the
				// platform default charset.
				byte[] aliceToByteArray = byteArrayBuffer.toByteArray().clone();
				byteArrayBuffer.clear();

				return new String(aliceToByteArray);
			}
			else 
				return "";

		}
		catch (SocketException e)
		{
			e.printStackTrace();
			return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
		finally
		{
			try
			{
				if(out != null)
					out.close();

				if (sAliceSocekt != null)
				{
					sAliceSocekt.close();
					sAliceSocekt = null;
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Chooses how createSocketConnection sets up a new sQnapSocket.
	 */
	private enum SendMode {
		ONEPAHSE,
		TWOPHASE
	}

	/**
	 * Opens sQnapSocket if it is null; TWOPHASE also sets a 3000 ms read timeout. On IOException
	 * it sleeps and calls itself again. Starting at retryCount 0 that gives six attempts (counts 0
	 * to 5) with five sleeps, and after the last failure it reports the error and returns with
	 * sQnapSocket still null.
	 */
	public void createSocketConnection(SendMode mode)
	{
		DebugLog.log("[QNAP]---createSocketConnection");
		try
		{
			if(mode == SendMode.ONEPAHSE)
			{
				if(sQnapSocket == null){
					DebugLog.log("[QNAP]---address: " + address);
					DebugLog.log("[QNAP]---qnapPort: " + qnapPort);
					sQnapSocket = createSocketWithBindingNotMobileIPAddr(address, qnapPort);
				}
			}
			else
			{
				if(mode == SendMode.TWOPHASE)
				{
					if(sQnapSocket == null)
					{
						DebugLog.log("[QNAP]---address: " + address);
						DebugLog.log("[QNAP]---qnapPort: " + qnapPort);
						// Assignment happens only after the connect succeeds, so a throwing
						// setSoTimeout is the case where a connected socket exists when the catch
						// runs.
						sQnapSocket = createSocketWithBindingNotMobileIPAddr(address, qnapPort);
						//start get  first event
						sQnapSocket.setSoTimeout(3000);
					}
				}
			}
			retryCount = 0;
		}
		catch(IOException e)
		{
			if(retryCount == RETRY_TIMES){
				DebugLog.log("[QNAP]---retryCount == RETRY_TIMES");
				DebugLog.log("[QNAP]---E_CONNECTION_FAIL");
				showErrorDialog(ResultValue.E_CONNECTION_FAIL);
				retryCount = 0;
			}
			else
			{
				try
				{
					Thread.sleep(RETRY_INTERVAL);
				}
				catch (InterruptedException e1)
				{
					DebugLog.log("[QNAP]---InterruptedException");
					e1.printStackTrace();
				}

				// Drops such a half-configured socket so the retry opens a fresh one instead of
				// reusing it.
				if(sQnapSocket != null && sQnapSocket.isConnected())
				{
					try
					{
						sQnapSocket.close();
					}
					catch (IOException e1)
					{
						DebugLog.log("[QNAP]---IOException");
						e1.printStackTrace();
					}
					sQnapSocket = null;
				}
				// After waiting RETRY_INTERVAL ms and dropping any connected socket, the method
				// counts the retry and calls itself to try again.
				retryCount++;
				createSocketConnection(mode);
			}
			DebugLog.log("[QNAP]---IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Requests an icon over a fresh sQnapSocket with a 1500 ms read timeout. It reads a short
	 * reply carrying the size, sends the same command again, and then streams that many bytes into
	 * the icon file chosen by whether send contains TYPE_PAD. Returns false only on IOException.
	 */
	public boolean downloadQPKGMenuIcon(final Context mContext, String send, final RemoteMenuIcon icon)
	{
		DataOutputStream out = null;
		DataInputStream in = null;
		FileOutputStream fos = null;

		QCL_File dest = null;

		if(send.contains(RemoteMenuUtil.TYPE_PAD)){
			DebugLog.log("[QNAP]---getIconFilePath:" + RemoteMenuUtil.getIconFilePath(RemoteMenuUtil.TYPE_PAD, icon));

			dest = new QCL_File(mContext, RemoteMenuUtil.getIconFilePath(RemoteMenuUtil.TYPE_PAD, icon));
		}
		else{
			DebugLog.log("[QNAP]---getIconFilePath:" + RemoteMenuUtil.getIconFilePath(RemoteMenuUtil.TYPE_PHONE, icon));

			dest = new QCL_File(mContext, RemoteMenuUtil.getIconFilePath(RemoteMenuUtil.TYPE_PHONE, icon));
		}

		try
		{
			// Any connected socket is closed first, so the isClosed test below always leads to a
			// new connection for this transfer.
			if(sQnapSocket != null && sQnapSocket.isConnected()){
				sQnapSocket.close();
			}

			if(sQnapSocket == null || sQnapSocket.isClosed())
			{
				sQnapSocket = createSocketWithBindingNotMobileIPAddr(address, qnapPort);
				sQnapSocket.setSoTimeout(1500);
			}

			DebugLog.log("[QNAP]---getQPKGIconFile() send command");
			out = new DataOutputStream(sQnapSocket.getOutputStream());
            out.write(send.getBytes());
            out.flush();
            in = new DataInputStream(sQnapSocket.getInputStream());

			byte[] buffer = new byte[128];

			in.read(buffer);
			// trim also removes the unused zero bytes at the end of the 128-byte buffer, because
			// it strips every leading and trailing char at or below space.
			String temp = new String(buffer).trim().replaceAll("\n", "").replaceAll("\"", "'");
			// c<logo size='1291'/>

			int realInputSize = RemoteMenuUtil.filterXMLIconSize(temp);

			//if is invalid xml ,then do not downlaod
			if(realInputSize == -1){
				in.close();
				out.close();
				if(sQnapSocket != null && sQnapSocket.isConnected()){
					sQnapSocket.close();
					sQnapSocket = null;
				}
				// Returns true without writing the icon file when the size could not be parsed.
				return true;
			}

			out.write(send.getBytes());
		    out.flush();

		    fos = new FileOutputStream(dest);
			byte[] buffer2 = new byte[1024];
			//read actually icon size
	        int fileLength = realInputSize;

			int total  = 0, count = 0;

			//read icon
			do{
				   count = in.read(buffer2);
				   total += count;
					 if(count <= 0){
						 break;//prevent to loop infinality
					 }
               fos.write(buffer2, 0, count);
           }while(total < fileLength);

	        fos.flush();

	        DebugLog.log("[QNAP]---getQPKGIconFile() icon finish");
			return true;
		}
		catch (IOException e)
		{
			DebugLog.logE("Socket is not connected!");
			e.printStackTrace();
		    return false;
		}
		finally
		{
			try
			{
				if(fos != null)
					fos.close();

				if(in != null)
					in.close();
				if(out != null)
					out.close();

				if (sQnapSocket != null){
					sQnapSocket.close();
					sQnapSocket = null;
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Closes all three static sockets, which affects every instance and any thread still using
	 * them.
	 */
	public void closeSocket(){
		DebugLog.log("[QNAP]---closeSocket");

		try {
			if(sQnapSocket != null){
				sQnapSocket.close();
				sQnapSocket = null;
			}

			if(sQtvSocket != null){
				sQtvSocket.close();
				sQtvSocket = null;
			}

			if(sAliceSocekt != null){
				sAliceSocekt.close();
				sAliceSocekt = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * False when the socket is null, the state that closeSocket and the finally blocks leave it
	 * in.
	 */
	public static boolean isQNAPSocketConnect(){
		if(sQnapSocket != null)
			return sQnapSocket.isConnected();
		else
			return false;
	}

	public static boolean isQTVPSocketConnect(){
		if(sQtvSocket != null)
			return sQtvSocket.isConnected();
		else
			return false;
	}

	/**
	 * Only posts the code as Message.what; showing anything is up to the handler, on the handler's
	 * own thread.
	 */
	public void showErrorDialog(int errorType)
	{
		Message msg = handler.obtainMessage();
		msg.what = errorType;
		handler.sendMessage(msg);
	}

	private String getWiFiIPAddr()
	{
		if (QCL_NetworkCheck.isWifi(mContext))
		{
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			int ipAddress = info.getIpAddress();

			String ip = String.format(Locale.ENGLISH, "%d.%d.%d.%d",
					(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
					(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

			DebugLog.log("WiFi IP-Address: " + ip);
			return ip;
		}
		else
			return null;
	}

	private String getEthernetIPAddr()
	{
		// Returns null when isEthernet reports no Ethernet connection.
		if (isEthernet(mContext))
		{
			String ip = QCL_NetworkCheck.getIPAddress(true);
			DebugLog.log("Ethernet IP-Address: " + ip);
			return ip;
		}
		else
			return null ;
	}

	/**
	 * get IP except from mobile Network
	 * first get wifi IP
	 * if wifi can't connect then get Ethernet IP
	 * if have connect to WiFi or Ethernet then Return the IP
	 * else return null
	 * */
	private String getNotMobileIPAddress()
	{
		String ip = getWiFiIPAddr();

		if (ip == null || ip.length() <= 0)
			ip = getEthernetIPAddr();

		// An empty Ethernet result is mapped to null, so callers only ever see an address or null.
		if (ip != null && ip.length() <= 0)
			return null;
		else
			return ip;
	}

	/**
	 * Port 0 asks the OS for any free local port; the server socket is closed right away, so the
	 * port is only known to have been free when it was checked.
	 */
	private int findFreePort() throws IOException{
		final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        return port;
	}

	private Socket createSocketWithBindingNotMobileIPAddr(String serverIp,
			int serverPort) throws IllegalArgumentException, IOException
	{
		// -1 selects a connect with no timeout.
		return createSocketWithBindingNotMobileIPAddr(serverIp, serverPort, -1);
	}

	private Socket createSocketWithBindingNotMobileIPAddr(String serverIp,
			int serverPort, int timeout) throws IllegalArgumentException, IOException
	{
		String ip = getNotMobileIPAddress();
		return createSocketWithBindingIPAddr(ip, serverIp, serverPort, timeout);
	}

	/**
	 * Creates a Socket connected to serverIp:serverPort.
	 * bindIPAddr is not used for binding.
	 * */
	private Socket createSocketWithBindingIPAddr(String bindIPAddr, String serverIp,
			int serverPort) throws IllegalArgumentException, IOException
	{
		return createSocketWithBindingIPAddr(bindIPAddr, serverIp, serverPort, -1);
	}

	private Socket createSocketWithBindingIPAddr(String bindIPAddr, String serverIp,
			int serverPort, int timeout) throws IllegalArgumentException, IOException
	{
		Socket socket = new Socket();

		// A timeout of 0 or less connects with no timeout; a positive value is in milliseconds,
		// such as the 3000 and 4000 used by isSocketConnected.
		if(timeout <= 0)
			socket.connect(new InetSocketAddress(serverIp, serverPort));
		else
			socket.connect(new InetSocketAddress(serverIp, serverPort), timeout);

		return socket;
	}

	/**
	 * Returns false for a null context or when the device reports no Ethernet network info, and
	 * otherwise whether that network is connected.
	 */
	public static boolean isEthernet(Context context)
	{
		if (context != null)
		{
			ConnectivityManager connManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mEthernet = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (mEthernet != null)
				return mEthernet.isConnected();
		}
		return false;
	}

	//Sends the LoginAck command in two-phase mode.
	public void sendLoginAck()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<?xml version='1.0' encoding='UTF-8'?><QDocRoot version='1.0'>");
		stringBuilder.append("<cmd>");
		stringBuilder.append("LoginAck");
		stringBuilder.append("</cmd>");
		stringBuilder.append("</QDocRoot>");
		// The reply is discarded, but the call still blocks until the peer closes the stream or a
		// read times out after 60 s, so call it off the UI thread.
		sendTwoPhaseCommand(stringBuilder.toString());
	}
}
