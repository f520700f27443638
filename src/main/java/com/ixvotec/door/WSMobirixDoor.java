/*
 * Client for a SOAP web service, built on ksoap2. Each public request method builds a SoapObject
 * with the encoded user info and the test flag, posts it from a worker thread, and maps the reply
 * into one of the nested MX_ result classes. MobirixSetUserInfo must run first: it sets the user
 * string, platform, test flag and private directory that every request and file helper reads. Each
 * request kind has its own static busy flag that rejects overlapping calls, and the caller waits
 * on a polling thread for about five seconds at most. Ad replies are cached as files that
 * AdsLoadLocal reads back, and clicked ads or charge items become Android intents chosen by kind
 * and platform.
 */
package com.ixvotec.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.ixvotec.act.ActMobirixCharge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 이 파일은 모비릭스 웹서비스 클라이언트 소스이다.
 */
public class WSMobirixDoor
{
	/*********************************************************************
	/* 상수 변수
	/********************************************************************/
	/** TStore 플랫폼.
	 * SK플랫폼의 경우 PLATFORM_TSTORE를 설정한다.
	 */
	public static final int PLATFORM_TSTORE = 1;
	/** OllehMarket 플랫폼.
	 * KT플랫폼의 경우 PLATFORM_OLLEH를 설정한다.
	 */
	public static final int PLATFORM_OLLEH = 3;
	/** OzStore 플랫폼.
	 * LG플랫폼의 경우 PLATFORM_OZSTORE를 설정한다.
	 */
	public static final int PLATFORM_OZSTORE = 4;
	/** 구글 플랫폼.
	 * 구글플레이스토어에 등록하여 배포하는 경우 PLATFORM_GOOGLEMARKET를 설정한다.
	 */
	public static final int PLATFORM_GOOGLEMARKET = 5;

	/** 응답 대기 시 200ms 간격으로 체크하는 최대 횟수 */
	public static final int	TIME_CNT			= 25;
	/** 응답 대기 최대 시간(ms) */
	public static final int	TIME_WAIT			= 7000;

	/** 광고종류 웹 이동.
	 * 광고 클릭하면 Command 웹 주소로 이동하는 형태.
	 */
	public static final int ADSKIND_WEB			= 1;
	/** 광고종류 검색 이동.
	 * 광고 클릭하면 Command 검색키워드를 마켓에서 검색하는 형태.
	 */
	public static final int ADSKIND_SEARCH		= 2;
	/** 광고종류 마켓 상품 이동
	 * 광고 클릭하면 Command 상품(app, contents, .etc)이 있는 마켓으로 이동하는 형태.
	 */
	public static final int ADSKIND_ITEM			= 3;
	/** 광고종류 Intent View 실행
	 * 광고 클릭하면 Command 주소를 Intent View 호출하는 형태.
	 */
	public static final int ADSKIND_INTENT		= 4;

	/*********************************************************************
	/* System 함수 영역
	/********************************************************************/
	/** 현재 단말의 정보를 설정한다.
	 * @param appContext 안드로이드 App Context
	 * @param userCode SK/KT 유저코드 또는 LG계정의 ID (단말를 특정하는 고유 식별값)
	 * @param platform 플랫폼 구분
	 * @param package_ 설치된 패키지명
	 * @param testMode 테스트모드
	 */
	public static final void MobirixSetUserInfo(Context appContext, String userCode, int platform, String package_, boolean testMode)
	{
		// 광고용 디렉토리
		msDir = appContext.getDir(msAdsDir, Context.MODE_PRIVATE);

		// 테스트모드
		msTESTMODE = testMode;

		// 플랫폼 정보
		msPLATFORM = platform;

		// 유저정보 및 암호화
		String info = userCode + "#" + platform + "#" + package_ + msSalt;
		// The charge database keeps its own static copies of test mode and platform, so they are
		// updated here together with this class's fields.
		ChargeDatabase.msTestMode = testMode;
		ChargeDatabase.msPlatform = platform;
		// In test mode the combined string is stored as is and sent unchanged as the USERINFO
		// property of every later request.
		if (msTESTMODE)
		{
			msUSERINFO = info;
		}
		else
		{
			// Masking XORs each byte of the user string with the salt bytes, repeating them in a
			// cycle: byte n uses salt byte n mod salt length, so with a 4-byte salt, input byte 5
			// is XORed with salt byte 1. Both sides use String.getBytes and so the platform
			// default charset.
			byte[] data = msSalt.getBytes();
			byte[] info_byte = info.getBytes();
			for (int n = 0; n < info_byte.length; n++)
			{
				info_byte[n] ^= data[(n%data.length)];
			}
			// The masked bytes are not text, so they are Base64-encoded into a string that can
			// travel as a SOAP property.
			msUSERINFO = Base64.encode(info_byte);
		}
	}

	/** 모든 요청의 실행중 상태를 초기화한다. */
	public static void MobirixDoorInit()
	{
		// Clearing the flags only lets new calls start again. A worker thread that is still
		// running keeps working and clears its own flag in its finally block when it ends.
		bMobirixDoorInfo = false;
		bMobirixNotifyGet = false;
		bMobirixVarGet = false;
		bMobirixGiftGet = false;
		bMobirixGiftReceived = false;
		bMobirixAdsGet = false;
		bMobirixAdsClickLog = false;
		bMobirixItemLog = false;
		bMobirixRankRegister = false;
		bMobirixRankNext = false;
		bMobirixChargeList = false;
		bMobirixChargeReceiveLog = false;
		bMobirixRankRegisterOneDay = false;
		bMobirixRankNextOneDay = false;
	}

	/** 모비릭스 도어(대문) 요청 api
	 * 필요한 정보를 한번에 조회/등록한다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param notify true: 공지사항확인
	 * @param gift true: 선물 조회
	 * @param ads true: 리마인드광고 조회
	 * @param varlist 서버와 연동한 변수값 조회(예: A,B,C)
	 * @param ageLimit 광고 ageLimit (리마인드광고 조회 시에만)
	 * @param width 광고 이미지 너비 (리마인드광고 조회 시에만)
	 * @param height 광고 이미지 높이 (리마인드광고 조회 시에만)
	 * @return MX_DOORINFO 객체값 반환
	 */
	protected static boolean bMobirixDoorInfo = false;
	/**
	 * Blocks the caller for about five seconds at most. A worker thread makes the SOAP call and
	 * fills rv, a watcher thread polls the busy flag every 200 ms for 25 rounds, and the caller
	 * joins the watcher. If the worker is slower, rv comes back with RET still 0 and the worker
	 * may fill it in later, while further calls get RET -1 until the worker clears the flag.
	 */
	public static final MX_DOORINFO MobirixDoorInfo(final boolean notify, final boolean gift, final boolean ads, final String varlist, final int ageLimit, final int width, final int height)
	{
		final MX_DOORINFO rv = new MX_DOORINFO();
		// A second call made while a worker still runs gets RET -1 with no RETSTRING, even if the
		// earlier call has already returned after timing out.
		if (bMobirixDoorInfo)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		// Set before either thread starts so the watcher sees true on its first poll. Only the
		// worker's finally block or MobirixDoorInit clears it.
		bMobirixDoorInfo = true;
		try
		{
			// The worker writes into rv, which the caller already holds, so the caller sees
			// whatever fields the worker has set by the time the wait ends.
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// A new transport, request object and envelope are built for every call;
						// nothing is kept between requests.
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_DOOR);
						// Holds whatever MobirixSetUserInfo produced, and null if that method has
						// not run.
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("NOTIFY", notify);
						mSoapObject.addProperty("GIFT", gift);
						mSoapObject.addProperty("", ads);
						mSoapObject.addProperty("VARLIST", varlist);
						mSoapObject.addProperty("AGELIMIT", ageLimit);
						mSoapObject.addProperty("WIDTH", width);
						mSoapObject.addProperty("HEIGHT", height);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						// SOAP 1.1 envelope with dotNet set, which switches ksoap2 to the encoding
						// used by .NET-style services.
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_DOOR, envelope);
						// The cast expects a complex response object. Any other shape throws into
						// the catch below, which sets RET -1.
						SoapObject result = (SoapObject) envelope.getResponse();
						// _Int yields 0 for a missing or non-numeric value, so a malformed reply
						// reads as a failure rather than throwing.
						rv.RET = _Int(result, "");
						// Only RET 1 counts as success. Any other value reads the explanation into
						// RETSTRING and leaves the notice, gift, ad and variable fields at their
						// defaults.
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
						else
						{
							// NOTIFYID stays 0 when the reply has none, and MX_DOORINFO.toString
							// uses that to leave out the notice line.
							rv.NOTIFYID = _Long(result, "NOTIFYID");
							rv.NOTIFY = _String(result, "NOTIFY");
							// _Gift and _Ads return null for a null child, so a reply without a
							// gift or ad leaves those fields null.
							rv.GIFT = _Gift((SoapObject) result.getProperty("GIFT"));
							rv.ADS = _Ads((SoapObject) result.getProperty(""));
							// 서버와 연동된 변수 목록
							// "KEY" + "#" + "VALUE" + "#" + "KEY" + "#" + "VALUE" ...
							// 형태로 전송된다.
							String varstring = _String(result, "VARLIST");
							if (varstring != null)
							{
								// Tokens are read in pairs and an odd trailing token is dropped:
								// "A#1#B#2#C" splits into 5 tokens, count is 2, and the map gets
								// A=1 and B=2.
								String lst[] = varstring.split("#");
								// Fewer than two tokens leave VARLIST null rather than empty, so
								// callers must check for null.
								if (lst.length >= 2)
								{
									int count = lst.length / 2;
									rv.VARLIST = new HashMap<String, String>();
									for (int i = 0; i < count; i++)
									{
										// A repeated key keeps its later value, because
										// HashMap.put overwrites.
										rv.VARLIST.put(lst[i*2 + 0], lst[i*2 + 1]);
									}
								}
							}
						}
						// 광고 저장
						if ((rv.ADS != null) && (rv.ADS.ID > 0))
						{
							// _AdsSave downloads the image on this worker thread, so its time
							// counts against the caller's wait.
							_AdsSave(rv.ADS);
						}
						else
						{
							_AdsClear();
						}
					}
					catch (Exception e)
					{
						// Network, parsing and cast failures all end here. getMessage can be null
						// for some exception types, leaving RETSTRING null.
						rv.RET = -1;
						rv.RETSTRING = e.getMessage();
						e.printStackTrace();
					}
					finally
					{
						// Clearing the flag in finally drops it even on failure. That ends the
						// watcher's polling and lets the next call of this kind run.
						bMobirixDoorInfo = false;
					}
				}
			});
			th1.start();
			// The watcher only bounds the wait. It returns as soon as the flag clears, or after 25
			// polls of 200 ms, 5000 ms in all.
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							// The flag is checked before sleeping, so a worker that finishes
							// quickly ends the wait without an extra 200 ms delay.
							if (!bMobirixDoorInfo) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			// The join waits 7000 ms at most, longer than the watcher's 5000 ms of polling, so
			// normally the watcher's own limit ends the wait. An InterruptedException lands in the
			// catch below and sets RET -1.
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		finally
		{
		}
		// Returned whether or not the worker finished. A timed-out call returns RET 0, which
		// differs from both success (1) and busy or error (-1).
		return rv;
	}

	/** 모비릭스 공지사항 확인 api
	 * 사용자들에게 공지 사항이 있는지 알아오기 위해 사용하는 함수이다.
	 * 필요하면 MobirixDoorInfo 함수를 통해 공지사항 본문을 조회하여야 한다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @return MX_RESULT 객체값 반환
	 */
	protected static boolean bMobirixNotifyGet = false;
	/**
	 * Uses the same worker-and-watcher pattern as MobirixDoorInfo but sends only the user info and
	 * the test flag; the reply carries only a status.
	 */
	public static final MX_RESULT MobirixNotifyGet()
	{
		final MX_RESULT rv = new MX_RESULT();
		// RET starts at 0, so a call that times out before the worker answers returns 0.
		rv.RET = 0;
		if (bMobirixNotifyGet)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixNotifyGet = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_NOTIFYGET);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_NOTIFYGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						// RETSTRING is read for every RET except 0, the starting value set above,
						// so a RET of 1 also fetches it.
						if (rv.RET != 0)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.getMessage();
						e.printStackTrace();
					}
					finally
					{
						bMobirixNotifyGet = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixNotifyGet) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 변수 조회 api
	 * 서버와 연동된 변수 목록을 조회한다.
	 * 응답의 RETSTRING을 "KEY#VALUE#..." 형태로 분해하여 VARLIST에 담는다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 */
	protected static boolean bMobirixVarGet = false;
	/**
	 * Sends the requested names as VARLIST and reads the key/value pairs from RETSTRING whatever
	 * RET is, so RETSTRING holds the raw KEY#VALUE text on success as well as error text on
	 * failure.
	 */
	public static final MX_VARLIST MobirixVarGet(final String VARLIST)
	{
		final MX_VARLIST rv = new MX_VARLIST();
		rv.RET = 0;
		if (bMobirixVarGet)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixVarGet = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_VARGET);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("VARLIST", VARLIST);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_VARGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						rv.RETSTRING = _String(result, "RETSTRING");
						// An error text with no '#' splits into one token, so VARLIST stays null.
						// "X#1#Y" yields only X=1.
						if (rv.RETSTRING != null)
						{
							String lst[] = rv.RETSTRING.split("#");
							if (lst.length >= 2)
							{
								int count = lst.length / 2;
								rv.VARLIST = new HashMap<String, String>();
								for (int i = 0; i < count; i++)
								{
									rv.VARLIST.put(lst[i*2 + 0], lst[i*2 + 1]);
								}
							}
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						// toString includes the exception class name, unlike the getMessage text
						// that MobirixDoorInfo stores.
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixVarGet = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixVarGet) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/*********************************************************************
	/* 선물 획득/보내기
	/********************************************************************/

	/** 모비릭스 선물 획득 확인
	 * 현재 단말의 사용자에게 온 선물 리스트를 가져온다.
	 * 새로운 선물 존재유무는 COUNT 값이 0보다 크면 있는것임.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @return MX_GIFTLIST 객체값 반환
	 */
	protected static boolean bMobirixGiftGet = false;
	/**
	 * Fetches the gifts waiting for this user. On RET 1 with a positive COUNT, the GIFT array is
	 * filled with COUNT entries.
	 */
	public static final MX_GIFTLIST MobirixGiftGet()
	{
		final MX_GIFTLIST rv = new MX_GIFTLIST();
		rv.RET = 0;
		if (bMobirixGiftGet)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixGiftGet = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_GIFTGET);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_GIFTGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
						else
						{
							// COUNT is trusted only up to the number of child elements actually
							// sent: COUNT 5 with 3 children becomes 3, so the array length matches
							// COUNT.
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0)
							{
								// When COUNT is positive the list node must be present and
								// complex; otherwise the cast or getPropertyCount fails and the
								// catch sets RET -1.
								SoapObject lst = (SoapObject) result.getProperty("GIFT");
								rv.COUNT = Math.min(rv.COUNT, lst.getPropertyCount());
								rv.GIFT = new MX_GIFT[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++)
								{
									// An entry that is not a complex object fails the cast and
									// aborts the whole list, not just that entry.
									rv.GIFT[i] = _Gift((SoapObject) lst.getProperty(i));
								}
							}
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixGiftGet = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixGiftGet) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 선물 수신 확인
	 * GIFTID 선물을 수신했음을 서버에 알린다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param GIFTID MX_GIFT.GIFTID
	 * @return MX_RESULT 객체값 반환
	 */
	protected static boolean bMobirixGiftReceived = false;
	/**
	 * Takes the GIFTID of an MX_GIFT returned by MobirixGiftGet and reports it with the user info.
	 * The reply carries only RET and, when RET is not 1, RETSTRING.
	 */
	public static final MX_RESULT MobirixGiftReceived(final long GIFTID)
	{
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if (bMobirixGiftReceived)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixGiftReceived = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_GIFTRECEIVED);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GIFTID", GIFTID);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_GIFTRECEIVED, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixGiftReceived = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixGiftReceived) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/*********************************************************************
	/* 리마인드광고 조회/보내기
	/********************************************************************/

	/** 모비릭스 리마인드광고 확인
	 * 리마인드 광고를 조회하고, 첫 번째 광고를 로컬에 저장한다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param AGELIMIT 현재 사용자의 연령대
	 * @param WIDTH 광고를 표시할 화면의 영역 폭
	 * @param HEIGHT 광고를 표시할 화면의 영역 높이
	 * @return MX_ADSLIST 객체값 반환
	 */
	protected static boolean bMobirixAdsGet = false;
	/**
	 * Fetches ads sized for WIDTH by HEIGHT. As a side effect it replaces the cached current ad
	 * with the first entry, or clears the cache when the list is empty or the call failed.
	 */
	public static final MX_ADSLIST MobirixAdsGet(final int AGELIMIT, final int WIDTH, final int HEIGHT)
	{
		final MX_ADSLIST rv = new MX_ADSLIST();
		rv.RET = 0;
		if (bMobirixAdsGet)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixAdsGet = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_ADSGET);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("AGELIMIT", AGELIMIT);
						mSoapObject.addProperty("WIDTH", WIDTH);
						mSoapObject.addProperty("HEIGHT", HEIGHT);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_ADSGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
						else
						{
							// COUNT is read only on success, so for a failed reply it stays 0 and
							// ADSLIST stays null.
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0)
							{
								SoapObject lst = (SoapObject) result.getProperty("ADSLIST");
								// The same clamp as for gifts: the array never holds more entries
								// than the reply actually contains.
								rv.COUNT = Math.min(rv.COUNT, lst.getPropertyCount());
								rv.ADSLIST = new MX_ADS[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++)
								{
									rv.ADSLIST[i] = _Ads((SoapObject) lst.getProperty(i));
								}
							}
						}
						// 광고 저장
						if ((rv.ADSLIST != null) && (rv.COUNT > 0) && (rv.ADSLIST[0] != null))
						{
							_AdsSave(rv.ADSLIST[0]);
						}
						else
						{
							_AdsClear();
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixAdsGet = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixAdsGet) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 리마인드광고 클릭 로그
	 * 리마인드광고를 클릭한 경우 서버에 로그로 남기기 위해 전송한다.
	 * @param ADSID 광고 ID
	 */
	protected static boolean bMobirixAdsClickLog = false;
	/**
	 * Reports an ad click and ignores the reply. Errors are only printed, and a call made while
	 * another is in flight is dropped with no sign to the caller. It still blocks for up to about
	 * five seconds, which is why AdsClicked calls it from a separate thread.
	 */
	public static final void MobirixAdsClickLog(final long ADSID)
	{
		if (bMobirixAdsClickLog) return;
		bMobirixAdsClickLog = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_ADSCLICKLOG);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("ADSID", ADSID);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_ADSCLICKLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						bMobirixAdsClickLog = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixAdsClickLog) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		}
	}

	/*********************************************************************
	/* 아이템 로그
	/********************************************************************/

	/** 모비릭스 아이템 로그
	 * 게임 플레이시 획득한 아이템 정보를 서버로 전송한다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param ITEMLOG 아이템로그 (예: 아이템1,1,아이템2,2,아이템3,3)
	 * @return MX_RESULT 객체값 반환
	 */
	protected static boolean bMobirixItemLog = false;
	/**
	 * Sends the game item string as the GAMEITEMDATA property without checking its format; the
	 * reply is a plain status.
	 */
	public static final MX_RESULT MobirixItemLog(final String ITEMLOG)
	{
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if (bMobirixItemLog)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixItemLog = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_ITEMLOG);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GAMEITEMDATA", ITEMLOG);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_ITEMLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixItemLog = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixItemLog) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/*********************************************************************
	/* 랭킹
	/********************************************************************/

	/** 모비릭스 랭킹 등록
	 * 점수를 등록하고 랭킹 목록을 가져온다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param GAMEORDER 정렬 기준
	 * @param SCORE1 랭킹1 점수값
	 * @param SCORE2 랭킹2 점수값
	 * @param DATA1 부가정보 (예: 스테이지 정보)
	 * @param DATA2 부가 정보2 (예: 스테이지 정보2)
	 * @param STRDATA 문자 정보
	 * @param RANKMAX 포함될 랭킹 개수
	 * @return MX_RANKLIST 객체값 반환
	 */
	protected static boolean bMobirixRankRegister = false;
	/**
	 * Passes the parsed reply from the worker thread to the caller. It keeps the last result until
	 * the next completed parse overwrites it; a failed request leaves it unchanged.
	 */
	protected static MX_RANKLIST MobirixRankRegisterList = null;
	/**
	 * Registers a score and returns the ranking page the server sends back. The worker does not
	 * fill rv: it parses the reply into the static MobirixRankRegisterList. The caller returns
	 * that list only if the worker finished without error, and otherwise returns rv, with RET 0 on
	 * timeout or -1 when busy or failed.
	 */
	public static final MX_RANKLIST MobirixRankRegister(final int GAMEORDER, final long SCORE1, final long SCORE2, final int DATA1, final int DATA2, final String STRDATA, final int RANKMAX)
	{
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if (bMobirixRankRegister)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixRankRegister = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_RANKREGISTER);

						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GAMEORDER", GAMEORDER);
						mSoapObject.addProperty("SCORE1", SCORE1);
						mSoapObject.addProperty("SCORE2", SCORE2);
						mSoapObject.addProperty("DATA1", DATA1);
						mSoapObject.addProperty("DATA2", DATA2);
						mSoapObject.addProperty("STRDATA", STRDATA);
						mSoapObject.addProperty("RANKMAX", RANKMAX);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_RANKREGISTER, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						// _RankList returns null for a null response, so this method can return
						// null even though the request completed.
						MobirixRankRegisterList = _RankList(result);
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixRankRegister = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixRankRegister) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
			// The static list is returned only once the flag is clear, which means the worker has
			// written it. After a timeout the flag is still set, so rv is returned instead.
			if (!bMobirixRankRegister && rv.RET != -1) return MobirixRankRegisterList;
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 랭킹 다음목록 api
	 * 랭킹 등록 함수 수행 후 리턴된 RANKLIST의 마지막 RANKORDER값과 RANKMAX 값을 전달하여 다음 리스트를 순차적으로 확보한다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param GAMEORDER 정렬 기준
	 * @param RANKMAX 포함될 랭킹 개수
	 * @param RANKSTART 조회를 시작할 RANKORDER
	 * @return MX_RANKLIST 객체값 반환
	 */
	protected static boolean bMobirixRankNext = false;
	/**
	 * The worker writes the parsed next page here, and the caller returns it once the flag has
	 * cleared.
	 */
	protected static MX_RANKLIST MobirixRankNextList = null;
	/**
	 * Pages through the ranking from RANKSTART and returns the page through MobirixRankNextList,
	 * in the same way as MobirixRankRegister. Test shows the paging loop, which passes the last
	 * entry's RANKORDER back as RANKSTART.
	 */
	public static final MX_RANKLIST MobirixRankNext(final int GAMEORDER, final int RANKMAX, final long RANKSTART)
	{
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if (bMobirixRankNext)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixRankNext = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_RANKNEXT);

						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GAMEORDER", GAMEORDER);
						mSoapObject.addProperty("RANKMAX", RANKMAX);
						mSoapObject.addProperty("RANKSTART", RANKSTART);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_RANKNEXT, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						MobirixRankNextList = _RankList(result);
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixRankNext = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixRankNext) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
			// Same handoff as in MobirixRankRegister: the static page is returned only after the
			// worker has cleared the flag and recorded no error in rv.
			if (!bMobirixRankNext && rv.RET != -1) return MobirixRankNextList;
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 일일 랭킹 등록
	 * 랭킹 등록 함수와 사용법이 동일하다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param GAMEORDER 정렬 기준
	 * @param SCORE1 랭킹1 점수값
	 * @param SCORE2 랭킹2 점수값
	 * @param DATA1 부가정보 (예: 스테이지 정보)
	 * @param DATA2 부가 정보2 (예: 스테이지 정보2)
	 * @param STRDATA 문자 정보
	 * @param RANKMAX 포함될 랭킹 개수
	 * @return MX_RANKLIST 객체값 반환
	 */
	protected static boolean bMobirixRankRegisterOneDay = false;
	/**
	 * Result field for one-day registration, separate from the overall ranking field so the two
	 * calls never overwrite each other.
	 */
	protected static MX_RANKLIST MobirixRankRegisterOneDayList = null;
	/**
	 * Same request and handoff as MobirixRankRegister, but with the one-day method and action
	 * names and its own flag and result field. A daily and an overall registration can therefore
	 * run at the same time.
	 */
	public static final MX_RANKLIST MobirixRankRegisterOneDay(final int GAMEORDER, final long SCORE1, final long SCORE2, final int DATA1, final int DATA2, final String STRDATA, final int RANKMAX)
	{
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if (bMobirixRankRegisterOneDay)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixRankRegisterOneDay = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_RANKREGISTERONEDAY);

						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GAMEORDER", GAMEORDER);
						mSoapObject.addProperty("SCORE1", SCORE1);
						mSoapObject.addProperty("SCORE2", SCORE2);
						mSoapObject.addProperty("DATA1", DATA1);
						mSoapObject.addProperty("DATA2", DATA2);
						mSoapObject.addProperty("STRDATA", STRDATA);
						mSoapObject.addProperty("RANKMAX", RANKMAX);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_RANKREGISTERONEDAY, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						MobirixRankRegisterOneDayList = _RankList(result);
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixRankRegisterOneDay = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixRankRegisterOneDay) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
			// The one-day list is returned only when its own flag has cleared and no error was
			// recorded.
			if (!bMobirixRankRegisterOneDay && rv.RET != -1) return MobirixRankRegisterOneDayList;
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 모비릭스 일일 랭킹 다음 목록
	 * 일일 랭킹 등록 후 리턴된 RANKLIST의 마지막 RANKORDER값을 받아 다음 순위 리스트를 가져온다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param GAMEORDER 정렬 기준
	 * @param RANKMAX 포함될 랭킹 개수
	 * @param RANKSTART 조회를 시작할 RANKORDER
	 * @return MX_RANKLIST 객체값 반환
	 */
	protected static boolean bMobirixRankNextOneDay = false;
	protected static MX_RANKLIST MobirixRankNextOneDayList = null;
	/**
	 * Pages the one-day ranking. Its flag and result field are separate from MobirixRankNext's, so
	 * the two never block each other.
	 */
	public static final MX_RANKLIST MobirixRankNextOneDay(final int GAMEORDER, final int RANKMAX, final long RANKSTART)
	{
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if (bMobirixRankNextOneDay)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixRankNextOneDay = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_RANKNEXTONEDAY);

						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("GAMEORDER", GAMEORDER);
						mSoapObject.addProperty("RANKMAX", RANKMAX);
						mSoapObject.addProperty("RANKSTART", RANKSTART);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_RANKNEXTONEDAY, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						MobirixRankNextOneDayList = _RankList(result);
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixRankNextOneDay = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixRankNextOneDay) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
			// Same completion test as the other ranking calls, applied to the one-day next-page
			// flag.
			if (!bMobirixRankNextOneDay && rv.RET != -1) return MobirixRankNextOneDayList;
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/*********************************************************************
	/* 과금 포인트
	/********************************************************************/

	/** 모비릭스 과금포인트 리스트
	 * 모비릭스에서 현재 과금이 가능한 목록을 획득한다.
	 * 서버로부터 획득된 과금리스트는 데이터베이스에 저장된다.
	 * 동시 실행이 불가능하며, 실행중인 경우 RET=-1 값을 반환한다.
	 * @param AGELIMIT 광고 ageLimit
	 * @return MX_CHARGELIST 객체값 반환
	 */
	protected static boolean bMobirixChargeList = false;
	/**
	 * Fetches the charge items available for AGELIMIT, always sending ALL as false. A non-empty
	 * list is stored through ChargeDatabase.ChargeInsertItems on the worker thread.
	 */
	public static final MX_CHARGELIST MobirixChargeList(final Context context, final int AGELIMIT)
	{
		final MX_CHARGELIST rv = new MX_CHARGELIST();
		rv.RET = 0;
		if (bMobirixChargeList)
		{
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixChargeList = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_CHARGELIST);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("AGELIMIT", AGELIMIT);
						mSoapObject.addProperty("ALL", false);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_CHARGELIST, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1)
						{
							rv.RETSTRING = _String(result, "RETSTRING");
						}
						else
						{
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0)
							{
								SoapObject lst = (SoapObject) result.getProperty("CHARGELIST");
								rv.COUNT = Math.min(rv.COUNT, lst.getPropertyCount());
								rv.CHARGELIST = new MX_CHARGE[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++)
								{
									rv.CHARGELIST[i] = _Charge((SoapObject) lst.getProperty(i));
								}
							}
						}
						// When RET is not 1, COUNT stays 0, so the short-circuit never indexes the
						// null CHARGELIST. Failed or empty replies leave the database untouched.
						if ((rv.COUNT > 0) && (rv.CHARGELIST[0] != null))
						{
							// Rows are inserted before the finally block clears the flag, so a
							// caller whose wait ends with the flag cleared also sees the rows
							// already written.
							ChargeDatabase.ChargeInsertItems(context, rv);
						}
					}
					catch (Exception e)
					{
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}
					finally
					{
						bMobirixChargeList = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixChargeList) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		finally
		{
		}
		return rv;
	}

	/** 현재 구매 완료 상태의 과금 건수 체크
	 * @param context Context
	 */
	public static final int ChargeCheckComplete(final Context context)
	{
		// The count comes from ChargeDatabase alone, with no network request.
		return ChargeDatabase.ChargeCheckCompleted(context);
	}

	/** 모비릭스 과금포인트 수신 로그
	 * 과금정보 수신 로그를 서버로 전송한다.
	 * @param CHARGEID 수신한 과금 ID
	 */
	protected static boolean bMobirixChargeReceiveLog = false;
	/**
	 * Reports one charge id through the charge click-log method and action. Like
	 * MobirixAdsClickLog it drops overlapping calls and ignores the reply, and here exceptions
	 * inside the worker are swallowed without even being printed.
	 */
	public static final void MobirixChargeReceiveLog(final long CHARGEID)
	{
		if (bMobirixChargeReceiveLog) return;
		bMobirixChargeReceiveLog = true;
		try
		{
			Thread th1 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						HttpTransportSE mHttpTransport = new HttpTransportSE(END_POINT_URL);
						SoapObject mSoapObject = new SoapObject(NAMESPACE, METHOD_CHARGECLICKLOG);
						mSoapObject.addProperty("USERINFO", msUSERINFO);
						mSoapObject.addProperty("CHARGEID", CHARGEID);
						mSoapObject.addProperty("TESTMODE", msTESTMODE);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(mSoapObject);
						mHttpTransport.call(SOAP_ACTION_CHARGECLICKLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
					}
					catch (Exception e)
					{
					}
					finally
					{
						bMobirixChargeReceiveLog = false;
					}
				}
			});
			th1.start();
			Thread th2 = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						int i = 0;
						do
						{
							if (!bMobirixChargeReceiveLog) return;
							Thread.sleep(200);
						} while (++i != TIME_CNT);
					}
					catch (Exception e)
					{
					}
				}
			});
			th2.start();
			th2.join(TIME_WAIT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		}
	}

	/** 모비릭스 과금액티비티 띄우기
	 * @param activity 현재 액티비티
	 * @param requestCode onActivityResult로 전달될 요청 코드
	 */
	public static final void ChargeActivity(Activity activity, int requestCode)
	{
		try
		{
			// The result comes back through the activity's onActivityResult with requestCode; a
			// failure to start is only printed.
			Intent it = new Intent(activity, ActMobirixCharge.class);
			safedk_Activity_startActivityForResult(activity, it, requestCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the charge list only when FileUtil reports a network connection, blocking the
	 * calling thread for about five seconds at most. It then runs rIfSuccess on that same thread,
	 * and only when RET is 1; a timeout, a busy request or a failed call skips the callback
	 * silently.
	 */
	public static final void ChargeRefresh(final Context context, final int ageLimit, final Runnable rIfSuccess)
	{
		try
		{
			try
			{
				if (!FileUtil.isNetworkConnected(context)) return;
				if (WSMobirixDoor.MobirixChargeList(context, ageLimit).RET == 1)
				{
					// 조회 후 콜백 실행
					if (rIfSuccess != null) rIfSuccess.run();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		finally
		{
		}
	}

	/*********************************************************************
	/* 처리 함수
	/********************************************************************/

	public static final void ChargeClicked(final Context context, final long CHARGEID, final int ADSKIND, final String COMMAND)
	{
		// Maps the item kind to an Intent. Web and intent kinds both open COMMAND as a VIEW URI,
		// while search and item kinds go through the callShop builder matching msPLATFORM. An
		// unknown kind returns at once.
		Intent it = null;
		switch (ADSKIND)
		{
			case ADSKIND_WEB:
				// Uri.parse accepts any string, so a bad COMMAND only fails when startActivity
				// finds no handler, and the catch below absorbs that.
				it = new Intent(Intent.ACTION_VIEW, Uri.parse(COMMAND));
				break;

			case ADSKIND_SEARCH:
				switch (msPLATFORM)
				{
				case PLATFORM_TSTORE: it = callShop.shopSearchSK(COMMAND); break;
				case PLATFORM_OLLEH: it = callShop.shopSearchKT(COMMAND); break;
				case PLATFORM_OZSTORE: it = callShop.shopSearchLG(context, COMMAND); break;
				case PLATFORM_GOOGLEMARKET: it = callShop.shopSearchGoogle(COMMAND); break;
				}
				break;

			case ADSKIND_ITEM:
				switch (msPLATFORM)
				{
				case PLATFORM_TSTORE: it = callShop.shopProductSK(context, COMMAND); break;
				case PLATFORM_OLLEH: it = callShop.shopProductKT(COMMAND); break;
				case PLATFORM_OZSTORE: it = callShop.shopProductLG(context, COMMAND); break;
				case PLATFORM_GOOGLEMARKET: it = callShop.shopProductGoogle(COMMAND); break;
				}
				break;

			case ADSKIND_INTENT:
				it = new Intent(Intent.ACTION_VIEW, Uri.parse(COMMAND));
				break;

			default:
				return;
		}
		// Needed because the platform switches have no default: before MobirixSetUserInfo runs,
		// msPLATFORM is 0, matches no case, and nothing is launched.
		if (it == null) return;
		try
		{
			// Goes through the logging wrapper, which also skips a null Intent.
			safedk_Context_startActivity(context, it);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*********************************************************************
	/* 광고 불러오기, 공통 함수
	/********************************************************************/

	public static final boolean ChargeGetImage(long CHARGEID, String URL)
	{
		try
		{
			// The cache name depends only on CHARGEID and test mode, so an image already on disk
			// is never fetched again, even if URL changes.
			String file = ChargeImageFilename(CHARGEID);
			File fImage = new File(msDir, file);
			InputStream input = null;
			OutputStream output = null;
			try
			{
				// Returns true only for a fresh download. An existing file falls through to false,
				// so false does not mean the image is missing.
				if (!fImage.exists())
				{
					input = new java.net.URL(URL).openStream();
					output = new FileOutputStream(fImage);
					// 전송에 사용됨
					byte buf[] = new byte[1024];
					int cnt = 0;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					while((cnt = input.read(buf)) != -1)
					{
						output.write(buf,0,cnt);
					}
					output.flush();
					output.close();
					input.close();
					return true;
				}
			}
			catch (Exception e)
			{
				if (output != null) output.close();
				if (input != null) input.close();
				// A failed transfer deletes the partial file, so a later call retries instead of
				// finding a truncated image.
				fImage.delete();
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the cache name from a fixed prefix, the id, and the test suffix when test mode is on.
	 * ChargeGetImage and ChargeLoadImage both call it, so they agree on the file.
	 */
	public static final String ChargeImageFilename(long CHARGEID)
	{
		return msChargeImageFile + CHARGEID + (msTESTMODE ? msTestFile : "");
	}

	/**
	 * Reads the image that ChargeGetImage cached in msDir. Returns null when the file is missing
	 * or unreadable, or when BitmapFactory cannot decode it.
	 */
	public static final Bitmap ChargeLoadImage(long CHARGEID)
	{
		try
		{
			String file = ChargeImageFilename(CHARGEID);
			File fImage = new File(msDir, file);
			if (fImage.exists())
			{
				InputStream input = new FileInputStream(fImage);
				Bitmap rv = BitmapFactory.decodeStream(input);
				input.close();
				return rv;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** 광고 정보 불러오기
	 * @param context Context
	 */
	public static final MX_ADSINFO AdsLoadLocal(Context context)
	{
		try
		{
			// Opens the app-private directory from the given context, the same one
			// MobirixSetUserInfo stores in msDir, but the image name still depends on msTESTMODE.
			File fDir = context.getDir(msAdsDir, Context.MODE_PRIVATE);
			File fCur = new File(fDir, msAdsCurrentFile);
			// No pointer file means no current ad: none was saved yet, or _AdsClear removed it.
			if (!fCur.exists()) return null;
			// 읽기
			InputStream fin = new FileInputStream(fCur);
			// The buffer is sized to the file length; the pointer file written by _AdsSave holds
			// just the id and a '#'.
			int isize = (int) fCur.length();
			byte[] bcur = new byte[isize];
			fin.read(bcur);
			fin.close();
			// Decoded with the platform default charset, matching String.getBytes in _AdsSave,
			// which also uses the default.
			CharBuffer cc = Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(bcur, 0, isize));
			// split drops the trailing empty token, so "42#" yields the single token "42".
			String[] lst = cc.toString().split("#");
			if (lst.length < 1) return null;
			// 광고 ID
			long adsid = Long.parseLong(lst[0]);
			// A non-numeric id throws NumberFormatException into the catch, and a zero or negative
			// id counts as no ad; both give null.
			if (adsid <= 0) return null;
			// 광고 이미지
			String file = msAdsImageFile + adsid + (msTESTMODE ? msTestFile : "");
			File fAds = new File(fDir, file);
			String imageFilePath = fAds.getAbsolutePath();
			// An ad whose image download failed still has its record and pointer but no image, and
			// is treated as absent here.
			if (!fAds.exists()) return null;
			InputStream input = new FileInputStream(fAds);
			Bitmap bmp = BitmapFactory.decodeStream(input);
			input.close();
			if (bmp == null) return null;
			// The decoded bitmap is copied to an immutable ARGB_8888 bitmap and the original is
			// recycled at once, so only the copy is kept in IMAGE.
			Bitmap image = bmp.copy(Bitmap.Config.ARGB_8888, false);
			bmp.recycle();
			// 광고 정보
			file = "" + adsid;
			fCur = new File(fDir, file);
			// The record file is named by the bare id, as _AdsSave writes it.
			if (!fCur.exists()) return null;
			// 읽기
			fin = new FileInputStream(fCur);
			isize = (int) fCur.length();
			bcur = new byte[isize];
			fin.read(bcur);
			fin.close();
			cc = Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(bcur, 0, isize));
			lst = cc.toString().split("#");
			// The record must yield kind, command and info: "3#abc#Hello#" splits into three
			// tokens. A '#' inside COMMAND or INFO shifts the fields, and an empty INFO leaves
			// only two tokens, so null is returned.
			if (lst.length < 3) return null;
			int adskind = Integer.parseInt(lst[0]);
			String command = lst[1];
			String info = lst[2];
			MX_ADSINFO rv = new MX_ADSINFO();
			rv.IMAGEFILE = imageFilePath;
			rv.IMAGE = image;
			rv.ID = adsid;
			rv.ADSKIND = adskind;
			rv.COMMAND = command;
			rv.INFO = info;
			return rv;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any I/O or parse failure gives null, the same as having no cached ad.
			return null;
		}
	}

	/** 광고 클릭이 되었다면 광고 정보의 처리를 실행한다.
	 * @param context Context
	 * @param ads 광고 정보
	 */
	public static final void AdsClicked(Context context, final MX_ADSINFO ads)
	{
		// Builds the Intent the same way ChargeClicked does, from the ad's kind and COMMAND and
		// from msPLATFORM; a null ads throws before the try.
		Intent it = null;
		switch (ads.ADSKIND)
		{
			case ADSKIND_WEB:
				it = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.COMMAND));
				break;

			case ADSKIND_SEARCH:
				switch (msPLATFORM)
				{
				case PLATFORM_TSTORE: it = callShop.shopSearchSK(ads.COMMAND); break;
				case PLATFORM_OLLEH: it = callShop.shopSearchKT(ads.COMMAND); break;
				case PLATFORM_OZSTORE: it = callShop.shopSearchLG(context, ads.COMMAND); break;
				case PLATFORM_GOOGLEMARKET: it = callShop.shopSearchGoogle(ads.COMMAND); break;
				}
				break;

			case ADSKIND_ITEM:
				switch (msPLATFORM)
				{
				case PLATFORM_TSTORE: it = callShop.shopProductSK(context, ads.COMMAND); break;
				case PLATFORM_OLLEH: it = callShop.shopProductKT(ads.COMMAND); break;
				case PLATFORM_OZSTORE: it = callShop.shopProductLG(context, ads.COMMAND); break;
				case PLATFORM_GOOGLEMARKET: it = callShop.shopProductGoogle(ads.COMMAND); break;
				}
				break;

			case ADSKIND_INTENT:
				it = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.COMMAND));
				break;

			default:
				return;
		}
		if (it == null) return;
		try
		{
			safedk_Context_startActivity(context, it);
			// The click is logged only after startActivity returns without throwing. The log runs
			// on its own thread because MobirixAdsClickLog blocks its caller for up to about five
			// seconds.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// If an earlier click log is still in flight, this one is dropped by that
					// method's busy flag.
					MobirixAdsClickLog(ads.ID);
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*********************************************************************
	/* 기타 부속 함수
	/********************************************************************/

	public static void Test(Context context)
	{
		// Switches to test mode with a fixed user code. Because the state is static, this replaces
		// any user info set earlier for the whole process.
		WSMobirixDoor.MobirixSetUserInfo(context, "1", PLATFORM_TSTORE, "", true);

		MX_RESULT ret = WSMobirixDoor.MobirixItemLog("아이템1,1,아이템2,2,아이템3,3");
		if (ret.RET != 1)
		{
			Log.e(msLogTag, ret.RETSTRING);
		}

		// Registers score 4 under GAMEORDER 0 and asks for 3 entries per page; the page size of 3
		// drives the loop below.
		MX_RANKLIST rlst = WSMobirixDoor.MobirixRankRegister(0, 4, 0, 0, 0, "", 3);
		if (rlst != null)
		{
			Log.i(msLogTag, rlst.toString());
			// Keeps paging while a full page of 3 comes back, passing the third entry's RANKORDER
			// as the next RANKSTART. A short page, a failure or a timeout gives a COUNT other than
			// 3 and ends the loop.
			while ((rlst.COUNT == 3))
			{
				rlst = WSMobirixDoor.MobirixRankNext(0, 3, rlst.RANKLIST[2].RANKORDER);
				Log.i(msLogTag, rlst.toString());
			}
		}
	}

	/**
	 * Shared parser for all four ranking calls. RET 1 fills MYRANK, TOTAL and up to COUNT entries
	 * from the RANKLIST node, clamped to the children actually present; any other RET carries only
	 * RETSTRING.
	 */
	private static final MX_RANKLIST _RankList(SoapObject result)
	{
		if (result == null) return null;
		MX_RANKLIST ret = new MX_RANKLIST();
		ret.RET = _Int(result, "");
		if (ret.RET != 1)
		{
			ret.RETSTRING = _String(result, "RETSTRING");
		}
		else
		{
			ret.MYRANK = _Long(result, "MYRANK");
			ret.TOTAL = _Long(result, "TOTAL");
			ret.COUNT = _Int(result, "COUNT");
			if (ret.COUNT > 0)
			{
				SoapObject lst = (SoapObject) result.getProperty("RANKLIST");
				ret.COUNT = Math.min(ret.COUNT, lst.getPropertyCount());
				ret.RANKLIST = new MX_RANK[ret.COUNT];
				for (int i = 0; i < ret.COUNT; i++)
				{
					ret.RANKLIST[i] = _Rank((SoapObject) lst.getProperty(i));
				}
			}
		}
		return ret;
	}

	/**
	 * Maps one ranking entry. Numeric fields default to 0, and strings and REGDATE to null, when a
	 * value is missing or does not parse.
	 */
	private static final MX_RANK _Rank(SoapObject result)
	{
		if (result == null) return null;
		MX_RANK ret = new MX_RANK();
		ret.RANKORDER = _Long(result, "RANKORDER");
		ret.PHONENUMBER = _String(result, "PHONENUMBER");
		ret.SCORE1 = _Long(result, "SCORE1");
		ret.SCORE2 = _Long(result, "SCORE2");
		ret.DATA1 = _Int(result, "DATA1");
		ret.DATA2 = _Int(result, "DATA2");
		ret.STRDATA = _String(result, "STRDATA");
		ret.REGDATE = _Date(result, "REGDATE");
		return ret;
	}

	/**
	 * Maps one charge item with the same defaults for missing values as the other mappers.
	 */
	private static final MX_CHARGE _Charge(SoapObject result)
	{
		if (result == null) return null;
		MX_CHARGE ret = new MX_CHARGE();
		ret.ID = _Long(result, "");
		ret.PLATFORM = _Int(result, "PLATFORM");
		ret.AGELIMIT = _Int(result, "AGELIMIT");
		ret.ENABLE = _Int(result, "ENABLE");
		ret.ADSKIND = _Int(result, "ADSKIND");
		ret.COMMAND = _String(result, "COMMAND");
		ret.TITLE = _String(result, "TITLE");
		ret.INFO = _String(result, "INFO");
		ret.POINT = _Int(result, "POINT");
		ret.PACKAGE = _String(result, "PACKAGE");
		ret.IMAGEFILE = _String(result, "IMAGEFILE");
		return ret;
	}

	/**
	 * Maps one gift. A missing GIFTID reads as 0, which MX_GIFT.toString treats as no gift.
	 */
	private static final MX_GIFT _Gift(SoapObject result)
	{
		if (result == null) return null;
		MX_GIFT ret = new MX_GIFT();
		ret.GIFTID = _Long(result, "GIFTID");
		ret.GIFT = _String(result, "GIFT");
		ret.COMMENT = _String(result, "COMMENT");
		ret.DATEREG = _Date(result, "DATEREG");
		return ret;
	}

	/**
	 * Maps one ad. An ID of 0, from a missing or unparsable value, makes MobirixDoorInfo clear the
	 * cache instead of saving the ad.
	 */
	private static final MX_ADS _Ads(SoapObject result)
	{
		if (result == null) return null;
		MX_ADS ret = new MX_ADS();
		ret.ID = _Long(result, "");
		ret.PLATFORM = _Int(result, "PLATFORM");
		ret.AGELIMIT = _Int(result, "AGELIMIT");
		ret.ENABLE = _Int(result, "ENABLE");
		ret.ADSKIND = _Int(result, "ADSKIND");
		ret.COMMAND = _String(result, "COMMAND");
		ret.INFO = _String(result, "INFO");
		ret.WIDTH = _Int(result, "WIDTH");
		ret.HEIGHT = _Int(result, "HEIGHT");
		ret.IMAGEFILE = _String(result, "IMAGEFILE");
		return ret;
	}

	/**
	 * Deletes only the current-ad pointer. The cached image and record files of earlier ads stay
	 * in the directory, and any error is ignored.
	 */
	private static final void _AdsClear()
	{
		try
		{
			File fCur = new File(msDir, msAdsCurrentFile);
			fCur.delete();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes the cache in the order AdsLoadLocal reads it back: the image (only if not already on
	 * disk), then the kind#command#info# record, and last the pointer holding id#. The pointer
	 * therefore never names an id whose record has not been written yet.
	 */
	private static final void _AdsSave(final MX_ADS ADS)
	{
		if (ADS == null) return;
		try
		{
			// 광고 이미지 저장
			String file = msAdsImageFile + ADS.ID + (msTESTMODE ? msTestFile : "");
			File fImage = new File(msDir, file);
			// An existing image is reused, keyed by ad id and test mode, so a changed IMAGEFILE
			// URL for the same id is not fetched again.
			if (!fImage.exists())
			{
				InputStream input = null;
				OutputStream output = null;
				try
				{
					input = new java.net.URL(ADS.IMAGEFILE).openStream();
					output = new FileOutputStream(fImage);
					// 전송에 사용됨
					byte buf[] = new byte[1024];
					int cnt = 0;
					while((cnt = input.read(buf)) != -1)
					{
						output.write(buf,0,cnt);
					}
					output.flush();
					output.close();
					input.close();
				}
				catch (Exception e)
				{
					if (output != null) output.close();
					if (input != null) input.close();
					// A failed download removes the partial image, but the record and pointer
					// below are still written, so AdsLoadLocal returns null until a later save
					// succeeds.
					fImage.delete();
					e.printStackTrace();
				}
			}
			// 광고 데이터 저장
			file = "" + ADS.ID;
			File fAds = new File(msDir, file);
			// String concatenation writes a null COMMAND or INFO as the text "null"; the trailing
			// '#' is dropped again by split when reading.
			String s = ADS.ADSKIND + "#" + ADS.COMMAND + "#" + ADS.INFO + "#";
			// Opened with append false, so any older record for this id is replaced.
			OutputStream out = new FileOutputStream(fAds, false);
			out.write(s.getBytes());
			out.close();
			// 광고 정보
			File fCur = new File(msDir, msAdsCurrentFile);
			s = ADS.ID + "#";
			out = new FileOutputStream(fCur, false);
			out.write(s.getBytes());
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final Date _Date(SoapObject result, String key)
	{
		try
		{
			Object o = result.getProperty(key);
			if (o != null)
			{
				String s = o.toString();
				// Appends ".000" when the text has no '.' and does not start with "000". For
				// example, "12:30:00" becomes "12:30:00.000", while text that already holds a '.'
				// is passed on unchanged.
				if (!s.startsWith("000") && !s.contains(".")) s += ".000";
				// SimpleDateFormat is not thread-safe, and this one instance is shared by every
				// worker thread, so each parse holds its lock.
				synchronized (iso8601fmt) { return iso8601fmt.parse(s); }
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns the property's text. A null value, or any exception while reading it, yields null.
	 */
	private static final String _String(SoapObject result, String key)
	{
		try
		{
			Object o = result.getProperty(key);
			if (o != null) return o.toString();
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Parses the property's text as a base-10 int. A missing value, an exception or non-numeric
	 * text all give 0, so callers cannot tell 0 from absent.
	 */
	private static final int _Int(SoapObject result, String key)
	{
		try
		{
			Object o = result.getProperty(key);
			if (o != null) return Integer.parseInt(o.toString());
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Same rules as _Int but parses a long, for ids, ranks and scores.
	 */
	private static final long _Long(SoapObject result, String key)
	{
		try
		{
			Object o = result.getProperty(key);
			if (o != null) return Long.parseLong(o.toString());
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Logs the call through the imported Logger before delegating; a null Intent is skipped
	 * without starting anything.
	 */
	public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
		 Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		 if(intent == null){
				return;
		 }
		 activity.startActivityForResult(intent, requestCode); 
	}

	/**
	 * Same logging wrapper for Context.startActivity; ChargeClicked and AdsClicked launch their
	 * intents through it.
	 */
	public static void safedk_Context_startActivity(Context context, Intent intent) {
		 Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		 if(intent == null){
				return;
		 }
		 context.startActivity(intent); 
	}

	/*********************************************************************
	/* private 영역
	/********************************************************************/

	protected static final String NAMESPACE				= "";
	/**
	 * Method names paired with the SOAP_ACTION constants below: each request builds its SoapObject
	 * from one METHOD_ name and calls the transport with the matching action.
	 */
	protected static final String METHOD_DOOR				= "";
	protected static final String METHOD_NOTIFYGET		= "";
	protected static final String METHOD_VARGET			= "";

	protected static final String METHOD_GIFTGET			= "";
	protected static final String METHOD_GIFTRECEIVED	= "";

	protected static final String METHOD_ADSGET			= "";
	protected static final String METHOD_ADSCLICKLOG		= "";

    protected static final String METHOD_ITEMLOG			= "";

	protected static final String METHOD_RANKREGISTER	= "";
	protected static final String METHOD_RANKNEXT		= "";
	protected static final String METHOD_RANKREGISTERONEDAY	= "";
	protected static final String METHOD_RANKNEXTONEDAY	= "";

    protected static final String METHOD_CHARGELIST       = "";
    protected static final String METHOD_CHARGECLICKLOG   = "";

	/**
	 * SOAPAction values passed to HttpTransportSE.call, one for each request method.
	 */
	protected static final String SOAP_ACTION_DOOR				= "";
	protected static final String SOAP_ACTION_NOTIFYGET 		= "";
	protected static final String SOAP_ACTION_VARGET			= "";

	protected static final String SOAP_ACTION_GIFTGET			= "";
	protected static final String SOAP_ACTION_GIFTRECEIVED	= "";

	protected static final String SOAP_ACTION_ADSGET			= "";
	protected static final String SOAP_ACTION_ADSCLICKLOG	= "";

    protected static final String SOAP_ACTION_ITEMLOG		= "";

	protected static final String SOAP_ACTION_RANKREGISTER	= "";
	protected static final String SOAP_ACTION_RANKNEXT		= "";
	protected static final String SOAP_ACTION_RANKREGISTERONEDAY	= "";
	protected static final String SOAP_ACTION_RANKNEXTONEDAY	= "";

    protected static final String SOAP_ACTION_CHARGELIST      = "";
    protected static final String SOAP_ACTION_CHARGECLICKLOG  = "";

    /**
     * Set only by MobirixSetUserInfo and sent as the USERINFO property of every request.
     */
    private static String msUSERINFO;

    private static final String msLogTag = "MobirixDoor";
    /**
     * Prefix for cached charge images, used by ChargeImageFilename.
     */
    private static final String msChargeImageFile = "_charge_image_";
    /**
     * Name passed to getDir for the app-private directory that holds both the ad cache and the
     * charge image cache.
     */
    private static final String msAdsDir = "mobirix_ads";
    private static final String msAdsInfoFile = "";
    /**
     * Prefix for cached ad images, followed by the ad id and, in test mode, the test suffix, in
     * _AdsSave and AdsLoadLocal.
     */
    private static final String msAdsImageFile = "_ads_image_";
    /**
     * Name of the pointer file that records the current ad id: _AdsSave writes it, _AdsClear
     * deletes it, AdsLoadLocal reads it.
     */
    private static final String msAdsCurrentFile = "";
    /**
     * Suffix added to the cache file names while test mode is on.
     */
    private static final String msTestFile = "";
    /**
     * Appended to the user string and used as the repeating XOR key in MobirixSetUserInfo.
     */
    private static final String msSalt = "";
    /**
     * Set by MobirixSetUserInfo; the ad cache helpers and the charge image helpers resolve their
     * files against it.
     */
    private static File msDir = null;
    /**
     * Sent as TESTMODE with every request, and it also selects the test suffix for cached file
     * names.
     */
    private static boolean msTESTMODE = false;

    /**
     * Shared by every parse of REGDATE and DATEREG, and guarded by synchronized in _Date.
     */
    private static final SimpleDateFormat iso8601fmt = new SimpleDateFormat("");

    /**
     * Resolved once, when the class initializes, through FileUtil.decodePassword; every request's
     * transport posts to it.
     */
    private static String END_POINT_URL = FileUtil.decodePassword("", "");
    /**
     * Chooses the store intent builder in ChargeClicked and AdsClicked; it is 0 until
     * MobirixSetUserInfo sets it.
     */
    private static int msPLATFORM;

	/*********************************************************************
	/* Struct 영역
	/********************************************************************/

	/** 일반 통신 응답 값 */
	public static class MX_RESULT
	{
		/** 통신 성공 시 1, 이미 실행 중이거나 오류가 발생한 경우 -1. */
		public int	RET;
		/** RET 값이 1이 아닌 경우 예외처리 설명. */
		public String RETSTRING;
	}
	/** 모비릭스 도어 정보 */
	public static class MX_DOORINFO extends MX_RESULT
	{
		/** 공지사항 ID */
		public long NOTIFYID;
		/** 공지사항 내용 */
		public String NOTIFY;
		/** 리마인드광고 */
		public MX_ADS ADS;
		/** 선물 */
		public MX_GIFT GIFT;
		/** 서버와 연동된 변수 정보 */
		public Map<String,String> VARLIST;
		@Override
		public String toString()
		{
			String s = "<<DOORINFO>>\n";
			// The notice line replaces the header string instead of appending to it, which gives
			// the same header followed by the notice. Ad and gift lines are appended only when
			// present.
			if (NOTIFYID > 0) s = "<<DOORINFO>>\n" + "<공지사항> id(" + NOTIFYID + ") " + NOTIFY + "\n";
			if (ADS != null) s += ADS.ID + " Kind: " + ADS.ADSKIND + " " + ADS.COMMAND + "\n";
			if (GIFT != null && GIFT.GIFTID > 0) s += GIFT.toString() + "\n";
			return s;
		}
	}
	/** 서버 연동 변수 리스트 */
	public static class MX_VARLIST extends MX_RESULT
	{
		/** 서버와 연동된 변수 정보 */
		public Map<String,String> VARLIST;
	}
	/** 모비릭스 선물 리스트 */
	public static class MX_GIFTLIST extends MX_RESULT
	{
		/** 리스트 개수 */
		public int COUNT;
		/** 선물 리스트 */
		public MX_GIFT[] GIFT;
	}
	/** 선물정보 */
	public static class MX_GIFT
	{
		/** 선물 ID */
		public long GIFTID;
		/** 선물정보 */
		public String GIFT;
		/** 댓글 */
		public String COMMENT;
		/** 등록일 */
		public Date DATEREG;
		@Override
		public String toString()
		{
			// A non-positive id, including the 0 that _Long gives for a missing value, prints as
			// an empty string.
			if (this.GIFTID > 0)
			{
				return "<GIFT> id(" + this.GIFTID + ") GIFT(" + this.GIFT + ") COMMENT(" + this.COMMENT + ")";
			}
			else
			{
				return "";
			}
		}
	}
	/** 모비릭스 광고 리스트 */
	public static class MX_ADSLIST extends MX_RESULT
	{
		/** 리스트 개수 */
		public int COUNT;
		/** 광고 */
		public MX_ADS[] ADSLIST;
	}
	/** 광고 정보 */
	public static class MX_ADS
	{
		/** 광고 ID */
		public long	ID;
		/** 플랫폼 */
		public int 	PLATFORM;
		/** 나이제한 */
		public int 	AGELIMIT;
		/** 활성화 여부 */
		public int 	ENABLE;
		/** 광고종류 */
		public int 	ADSKIND;
		/** 커맨드 */
		public String COMMAND;
		/** 정보 */
		public String INFO;
		/** 이미지 너비 */
		public int WIDTH;
		/** 이미지 높이 */
		public int HEIGHT;
		/** 이미지파일 URL주소 */
		public String IMAGEFILE;
	}
	/** 모비릭스 과금포인트 리스트 */
	public static class MX_CHARGELIST extends MX_RESULT
	{
		/** 리스트 개수 */
		public int COUNT;
		/** 과금포인트 리스트 */
		public MX_CHARGE[] CHARGELIST;
	}
	/** 과금정보 */
	public static class MX_CHARGE
	{
		/** 과금 ID */
		public long	ID;
		/** 플랫폼 */
		public int 	PLATFORM;
		/** 나이제한 */
		public int 	AGELIMIT;
		/** 활성화 여부 */
		public int 	ENABLE;
		/** 과금아이템 종류 */
		public int 	ADSKIND;
		/** 커맨드 */
		public String COMMAND;
		/** 과금 타이틀 */
		public String TITLE;
		/** 과금 설명 */
		public String INFO;
		/** 과금 포인트금액 */
		public int 	POINT;
		/** 패키지명 */
		public String PACKAGE;
		/** 이미지 URL 주소 */
		public String IMAGEFILE;
	}
	/** 광고 정보 */
	public static class MX_ADSINFO
	{
		/** 광고 ID */
		public long	ID;
		/** 광고종류 */
		public int 	ADSKIND;
		/** 커맨드 */
		public String COMMAND;
		/** 정보 */
		public String INFO;
		/** 이미지 파일 경로 */
		public String IMAGEFILE;
		/** 이미지 */
		public Bitmap IMAGE;
		@Override
		protected void finalize() throws Throwable
		{
			// The bitmap is recycled when this object is finalized, so code that keeps IMAGE must
			// keep this MX_ADSINFO reachable or copy the bitmap.
			if (IMAGE != null) IMAGE.recycle();
			super.finalize();
		}

		@Override
		public String toString()
		{
			String s = "unknown";
			// Maps the kind constants to labels; any other value prints as unknown.
			switch (this.ADSKIND)
			{
				case ADSKIND_WEB: s = "Web"; break;
				case ADSKIND_SEARCH: s = "Market Search"; break;
				case ADSKIND_ITEM: s = "Market Item"; break;
				case ADSKIND_INTENT: s = "Intent View"; break;
			}
			return "" + this.ID + ") kind(" + s + ") cmd(" + this.COMMAND + ") info(" + this.INFO + ")";
		}
	}
	/** 랭킹 리스트 */
	public static class MX_RANKLIST
	{
	    /**
	     * Uses the same RET convention as MX_RESULT, but this class does not extend it, so it
	     * cannot be passed where an MX_RESULT is expected.
	     */
	    public int RET;
	    public String RETSTRING;
	    /**
	     * The caller's own rank, filled only when RET is 1.
	     */
	    public long MYRANK;
	    public long TOTAL;

	    /**
	     * When positive, it equals RANKLIST's length, because _RankList clamps it to the entries
	     * present.
	     */
	    public int COUNT;
	    public MX_RANK[] RANKLIST;

	    @Override
		public String toString()
		{
	    	String s = "<<RANKLIST>>\n<MyRank> " + this.MYRANK + "\n";
	    	// Walks COUNT entries, which _RankList ensures are all present in RANKLIST.
	    	for (int i = 0; i < this.COUNT; i++)
	    	{
	    		s += this.RANKLIST[i].toString() + "\n";
	    	}
			return s;
		}
	}
	/** 랭킹 정보 */
	public static class MX_RANK
	{
	    /**
	     * Position in the ranking; the next-page calls take the last entry's value as RANKSTART.
	     */
	    public long RANKORDER;
	    public String PHONENUMBER;

	    public long SCORE1;
	    public long SCORE2;
	    public int DATA1;
	    public int DATA2;
	    public String STRDATA;
	    /**
	     * Null when the date text is missing or does not parse.
	     */
	    public Date REGDATE;

	    @Override
		public String toString()
		{
			return "<<RANK>>\norder(" + this.RANKORDER + ") phone(" + this.PHONENUMBER + ")"
					+ " score1(" + this.SCORE1 + ")"
					+ " score2(" + this.SCORE2 + ")"
					+ " strdata(" + this.STRDATA + ")";
		}
	}
}
