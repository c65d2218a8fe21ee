/*
 * Prints a batch of orders on a Bluetooth label printer for React Native, one order at a time, and
 * reports the outcome to JavaScript. newPrintClick maps "printList" into Order objects and
 * connects through PrintModule if no printer is connected. printOrder then sends the current order
 * and posts runnable, which polls the printer status. Each confirmed order records its numbers,
 * may upload a rendered sheet image, and calls nextOrder, which prints the next index or resolves
 * the stored promise with totals. Progress goes out as "onPrintEvent" events, and failures resolve
 * the same promise with type "error".
 */
package com.syvetra.posthouse.react.modules.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.debug.log.DebugLog;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.http.HttpUtils;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.syvetra.posthouse.react.modules.printer.bean.PrintModule;
import com.syvetra.posthouse.react.modules.printer.utils.ElectronicSheetPrintTools;
import com.syvetra.posthouse.util.BitmapRotator;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.BlePrinter;
import com.valtetor.kdn.bleprinter.entity.PrintInfos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.functions.Action4;

public class NewPrinterUtils extends HttpUtils implements ActivityEventListener {

	public static final String ModuleName = "NewPrinterUtils";
	private static final String UPLOAD_ORDER_SHEET = "image/uploadComm";
	/**
	 * Batch of the latest request, in print order; null when the request had no "printList".
	 */
	private List<Order> orders = new ArrayList<>();
	private List<String> printerList;
	/**
	 * Promise of the latest newPrintClick, settled by onSuccess or onError; connectPrinter settles
	 * its own promise instead.
	 */
	private Promise promise;
	private Order order;// 当前order
	/**
	 * Used both for the first status check after sending an order and for each recheck while the
	 * printer reports "Printing".
	 */
	private int time = 2000;// 多久轮询一次
	private int success = 0;
	private int fail = 0;
	/**
	 * Batch size; current is the index into orders of the order being printed.
	 */
	private int total = 1;
	private int upload = 0;
	private int current = 0;
	/**
	 * False while a Bluetooth connection attempt is pending, so a second request during that time
	 * starts no new PrintModule.
	 */
	private boolean noPrinting = true;
	private boolean showToast;
	/**
	 * Bound to the main looper, so every status poll runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private String printerName = "";
	private String brand;
	private PrintModule printModule;
	private BlePrinter printMachine;
	private String address;
	/**
	 * Only matters for "sto": value 1 selects printSto, any other value falls through to the
	 * generic print call.
	 */
	private int paperType = 1;
	private List<String> waybillNos;
	private List<String> orderNos;

	public NewPrinterUtils(ReactApplicationContext reactContext) {
		super(reactContext);
		reactContext.addActivityEventListener(this);
	}

	/**
	 * Resets the per-job counters, then takes one of three paths: no orders means connect only, a
	 * connected printer means print at once, otherwise connect first and print from the callback.
	 */
	@ReactMethod
	public void newPrintClick(ReadableMap readableMap, final Promise promise) {
		// A new request ends the status polling of an earlier job, so two polls never advance the
		// same counters.
		handler.removeCallbacks(runnable);
		this.promise = promise;
		success = 0;
		fail = 0;
		total = 1;
		upload = 0;
		current = 0;
		showToast = false;
		getWaybillNos().clear();
		getOrderNos().clear();
		Activity activity = getCurrentActivity();
		if (activity == null) {
			onError("打印机连接失败，请重试！", null);
			return;
		}
		// Read again on every request, keyed by the current user's cm_id.
		paperType = UserUtils.getPaperType(UserUtils.getUser().getCm_id());
		orders = mappingOrderData(readableMap);
		// With nothing to print, connectPrinter settles this same promise with the connection
		// result.
		if (orders == null || orders.size() == 0) {
			connectPrinter(readableMap, promise);
			return;
		}
		// On this path the brand field is not read from the new orders and keeps its earlier
		// value.
		if (printMachine != null && printMachine.isConnected()) {
			DebugLog.log("printer", "*************打印机开始打印*************");
			startPrint();
			return;
		}
		if (orders != null && orders.size() != 0) {
			// Only the first order's brand is kept, and printOrder uses it for every order in the
			// batch.
			brand = orders.get(0).getBrand();
		}
		address = getString(readableMap, "lastPeripheralIdentifier");
		if (noPrinting) {
			noPrinting = false;
			printModule = new PrintModule(activity, brand, address);
			//再次打印
			printModule.openBluetooth(new Action4<String, Boolean, String, BlePrinter>() {
				@Override
				public void call(String name, Boolean success, String data, BlePrinter
						printer) {
					// Saves the printer name and address through UserUtils before printing begins.
					if (success && printer != null) {
						address = data;
						printerName = name;
						DebugLog.log("printer", "**********再次打印**********");
						DebugLog.log("printer", "newPrintClick() 成功连接打印机" + name + ",address=" + data);
						UserUtils.setPrinterName(printerName);
						UserUtils.setPrinterAddress(address);
						printMachine = printer;
						startPrint();
					} else {
						onError("打印机连接异常", null);
					}
					// Reset after either outcome so a later request can start a new connection.
					noPrinting = true;
					DebugLog.log("printer", "newPrintClick() s=" + name + ",data=" + data);
				}
			});
		}
	}

	private void startPrint() {
		// Both branches start printOrder at current, which is 0 after the reset, and differ only
		// in the progress text; an empty batch prints nothing.
		if (orders != null && orders.size() != 0) {
			total = orders.size();
			if (total == 1) {
				onUpdateMessage("请勿退出当前页面，打印中");
				printOrder();
			} else if (total > 1) {
				onUpdateMessage("正在打印第1个订单，请稍后");
				printOrder();
			}
		}
	}

	private void printOrder() {
		// Picks the print call from the shared brand field, then schedules the first status poll
		// after time ms; that poll decides whether to move on.
		order = orders.get(current);
		if ("sto".equals(brand) && paperType == 1) {// 申通
			printMachine.printSto(order.getEmpNo(), parsePrintInfos(order));
			handler.postDelayed(runnable, time);
		} else if ("zt".equals(brand)) {// 中通
			printMachine.printZt(parsePrintInfos(order));
			handler.postDelayed(runnable, time);
		} else if ("ane".equals(brand)) {// 安能
			printMachine.printAne(parsePrintInfos(order));
			handler.postDelayed(runnable, time);
		} else {// 其他品牌
			printMachine.print(brand, parsePrintInfos(order), true, false);
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * Copies the Order fields the printer library needs. concentratePackageId becomes
	 * consolidation_code and ps becomes mark.
	 */
	private PrintInfos parsePrintInfos(Order order) {

		PrintInfos printInfos = new PrintInfos();

		printInfos.setId(order.getId());
		printInfos.setDeliverNo(order.getDeliverNo());
		printInfos.setBrand(order.getBrand());
		printInfos.setName(order.getName());
		printInfos.setPhone(order.getPhone());
		printInfos.setAddress(order.getAddress());
		printInfos.setSenderName(order.getSenderName());
		printInfos.setSenderPhone(order.getSenderPhone());
		printInfos.setSenderAddress(order.getSenderAddress());
		printInfos.setTime(order.getTime());
		printInfos.setArticleInfo(order.getArticleInfo());
		printInfos.setIsMonthly(order.getIsMonthly());
		printInfos.setFreight(order.getFreight());
		printInfos.setPrice(order.getPrice());
		printInfos.setCharacters(order.getCharacters());
		printInfos.setConsolidation_code(order.getConcentratePackageId());
		printInfos.setConcentratePackage(order.getConcentratePackage());
		printInfos.setCollection_amount(order.getCollection_amount());
		printInfos.setCharging_weight(order.getCharging_weight());
		printInfos.setZtShopName(order.getZtShopName());
		printInfos.setGoodsNum(order.getGoodsNum());
		printInfos.setMark(order.getPs());
		printInfos.setEmpNo(order.getEmpNo());
		printInfos.setPickupCode(order.getPickupCode());

		return printInfos;
	}

	/**
	 * Called only after a confirmed print. For total 3: current 0 becomes 1 and the "第2个" message
	 * is sent, then 1 becomes 2, and at current 2, which equals total - 1, the result is reported.
	 */
	private void nextOrder() {
		if (total == 1) {
			showPrintResult("数据上传成功！");
		} else {
			if (current < total - 1) {
				current++;
				onUpdateMessage("正在打印第" + (current + 1) + "个订单，请稍后");
				DebugLog.log("printer", "正在打印第" + (current + 1) + "个订单，total=" + total);
				printOrder();
			} else {
				showPrintResult("数据上传成功！");
			}
		}
	}

	private void showPrintResult(String message) {
		// Lets the next request open a connection again.
		noPrinting = true;
		JSONObject object = new JSONObject();
		object.put("success", success);
		// fail is derived as total - success, not read from the fail field.
		object.put("fail", total - success);
		object.put("total", total);
		object.put("name", UserUtils.getPrinterOperatorName());

		// The string lists go through a JSON string so fastjson builds JSONArray values for the
		// payload.
		JSONArray waybillNo = JSONArray.parseArray(JSON.toJSONString(getWaybillNos()));
		object.put("waybillNos", waybillNo);
		JSONArray orderNoArray = JSONArray.parseArray(JSON.toJSONString(getOrderNos()));
		object.put("orderNos", orderNoArray);
		onSuccess(message, object);
	}

	/**
	 * 上传凭证
	 */
	private void uploadOrderSheet(final Order order) {
		// Runs the bitmap rendering and the upload on a new single-thread executor per order.
		// shutdown lets the queued task finish, after which the thread ends.
		final ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			                        @Override
			                        public void run() {
				                        String orderNumber = order.getId();
				                        String brand = order.getBrand();
				                        String mark = order.getCharacters();
				                        Bitmap stoViewPic = null;
				                        // Brand comes from the order itself, with sto, zt and ane
				                        // each having a dedicated renderer and other brands using
				                        // the generic one.
				                        if ("sto".equals(brand)) {
					                        stoViewPic = ElectronicSheetPrintTools.convertSTOViewPic(order, mark);

				                        } else if ("zt".equals(brand)) {
					                        stoViewPic = ElectronicSheetPrintTools.convertZTViewPic(order, mark);
				                        } else if ("ane".equals(brand)) {
					                        stoViewPic = ElectronicSheetPrintTools.convertAneViewPic(order, mark);
				                        } else {
					                        stoViewPic = ElectronicSheetPrintTools.convertDataToView(brand, order, mark);
				                        }
				                        if (stoViewPic != null) {
					                        // Compresses the image at quality 60 and
					                        // Base64-encodes it for the JSON body; a null bitmap
					                        // skips the upload.
					                        String fileStream = BitmapRotator.toBase64(BitmapRotator.compress(stoViewPic, 60));
					                        saveCopySheet(fileStream, orderNumber);
				                        }
			                        }
		                        }
		);
		executorService.shutdown();
	}

	private void saveCopySheet(String fileStream, String orderNumber) {
		JSONObject parameters = new JSONObject();
		parameters.put("fileStream", fileStream);
		parameters.put("path", "Certificate");
		parameters.put("suffix", ".jpg");

		JSONObject extra = new JSONObject();
		// The server is told which order-update endpoint and order number the stored image belongs
		// to.
		extra.put("apiUrl", AppPaths.BASE_URL + "v1/Order/updatePrint");
		extra.put("orderNumber", orderNumber);
		String cmId = UserUtils.getUser().getCm_id();
		int autoSendLevel = UserUtils.getAutoSendLevel(cmId);
		// Combined as offset plus level times ten; for example level 2 with offset 3 sends 23.
		extra.put("autoSend", UserUtils.getAutoSendOffset(cmId) + autoSendLevel * 10);

		JSONObject printerMsg = new JSONObject();
		printerMsg.put("name", UserUtils.getPrinterOperatorName());
		printerMsg.put("id", UserUtils.getPrinterOperatorId());
		extra.put("printer", printerMsg);

		parameters.put("extra", extra);

		// The upload settles no promise: the stored one belongs to the print call.
		okGoPost(UPLOAD_ORDER_SHEET, parameters, null, null);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		// 返回后继续启动蓝牙
		if (requestCode == PrintModule.REQUEST_OPEN_BT_CODE) {
			// Only this request code resumes the Bluetooth start, and only while a PrintModule
			// exists.
			if (printModule != null) {
				printModule.startBluetooth();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	/**
	 * Returns null when "printList" is missing and an empty list when it is empty; each entry maps
	 * through getOrderData in array order.
	 */
	private ArrayList<Order> mappingOrderData(ReadableMap readableMap) {
		ArrayList<Order> orders = null;
		if (readableMap.hasKey("printList")) {
			ReadableArray printList = readableMap.getArray("printList");
			orders = new ArrayList<>();
			for (int i = 0; i < printList.size(); i++) {
				ReadableMap obj = printList.getMap(i);
				Order order = getOrderData(obj);
				orders.add(order);
			}
		}
		return orders;
	}

	/**
	 * Missing keys become "" through getString, so the joined addresses never contain "null"; for
	 * example province "A", city "B", area "" and address "C" give "ABC".
	 */
	private Order getOrderData(ReadableMap map) {
		Order order = new Order();
		order.setId(getString(map, "orderNumber"));
		order.setDeliverNo(getString(map, "wayBillNo"));
		order.setSenderPhone(getString(map, "senderPhone"));
		order.setSenderName(getString(map, "senderName"));
		String senderProvince = getString(map, "senderProvince");
		String senderCity = getString(map, "senderCity");
		String senderArea = getString(map, "senderArea");
		String senderAddress = getString(map, "senderAddress");
		order.setSenderProvince(senderProvince);
		order.setSenderCity(senderCity);
		order.setSenderCountry(senderArea);
		order.setSenderDetailAddress(senderAddress);
		order.setSenderAddress(senderProvince + senderCity + senderArea + senderAddress);
		order.setName(getString(map, "receiveName"));
		order.setPhone(getString(map, "receivePhone"));

		String receiptProvince = getString(map, "receiveProvince");
		String receiptCity = getString(map, "receiveCity");
		String receiptCountry = getString(map, "receiveArea");
		String receiptAddress = getString(map, "receiveAddress");
		order.setReceiptProvince(receiptProvince);
		order.setReceiptCity(receiptCity);
		order.setReceiptCountry(receiptCountry);
		order.setReceiptDetailAddress(receiptAddress);

		order.setAddress(receiptProvince + receiptCity + receiptCountry + receiptAddress);
		order.setOrder_type(getString(map, "status"));
		order.setTime(getString(map, "createTime"));
		order.setThirdPartyOrderId(getString(map, "thirdPartyOrderId"));
		order.setArticleInfo(getString(map, "goodsType"));
		order.setCharging_weight(getString(map, "chargingWeight"));
		order.setCollection_amount(getString(map, "collectionAmount"));
		order.setPs(getString(map, "remark"));
		String isMonthly = getString(map, "isMonthly");
		// Left unset when empty; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(isMonthly)) {
			order.setIsMonthly(Integer.valueOf(isMonthly));
		}
		order.setFreight(getString(map, "freight"));
		order.setIscheck(false);
		order.setStatusText(getString(map, "statusText"));
		order.setIsPrint(getString(map, "isPrint"));
		order.setCharacters(getString(map, "mark"));
		order.setEmpNo(getString(map, "empNo"));
		order.setZtShopName(getString(map, "siteName"));
		order.setConcentratePackage(getString(map, "concentratePackage"));
		order.setBrand(getString(map, "brand"));
		order.setCertificatePath(getString(map, "certificatePath"));
		order.setPickupCode(getString(map, "pickupCode"));
		return order;
	}

	/**
	 * Returns "" rather than null for a missing key or a null map.
	 */
	private String getString(ReadableMap map, String key) {
		if (map != null && map.hasKey(key)) {
			return map.getString(key);
		}
		return "";
	}

	/**
	 * Treats a missing key and an empty value alike, both giving "".
	 */
	private String getString(JSONObject object, String key) {
		if (object != null && !TextUtils.isEmpty(object.getString(key))) {
			return object.getString(key);
		}
		return "";
	}

	private boolean getBoolean(ReadableMap map, String key) {
		if (map != null && map.hasKey(key)) {
			return map.getBoolean(key);
		}
		return false;
	}

	/**
	 * Builds the {type, message} shape shared by the success, error and update payloads.
	 */
	private JSONObject getJsonParam(String type, String message) {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("message", message);
		return json;
	}

	/**
	 * Resolves and never rejects, so JavaScript tells the outcomes apart by the type field.
	 */
	public void onSuccess(String message, JSONObject data) {
		JSONObject json = getJsonParam("success", message);
		if (data != null) {
			json.put("data", data);
		}
		Log.i("printer", "json=" + json.toString());
		if (promise != null) {
			promise.resolve(json.toString());
		}
	}

	public static void emitEvent(String eventName, String message) {
		ReactViewActivity.emitEvent(eventName, message);
	}

	/**
	 * The teardown branch runs only when data is non-null; every call in this file passes null, so
	 * those calls only resolve the promise.
	 */
	public void onError(String message, JSONObject data) {
		JSONObject json = getJsonParam("error", message);
		if (data != null) {
			json.put("data", data);
			if (printMachine != null) {
				printMachine.disconnect();
				printMachine.release();
			}
			printMachine = null;
			printModule = null;
			noPrinting = true;
			UserUtils.setPrinterName("");
			UserUtils.setPrinterAddress("");
			Log.i("printer", "onError data=" + data.toString());
		}
		if (promise != null) {
			promise.resolve(json.toString());
		}
	}

	/**
	 * Progress is sent as an event rather than through the promise because it repeats many times
	 * per job.
	 */
	public void onUpdateMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			message = "加载中...";
		}
		JSONObject json = getJsonParam("update", message);
		emitEvent("onPrintEvent", json.toString());
	}

	/**
	 * Drops the connection and resets state so the next print request opens a new connection.
	 */
	@ReactMethod
	public void cancelConnect(ReadableMap readableMap) {
		if (printMachine != null) {
			printMachine.disconnect();
			printMachine.release();
		}
		printMachine = null;
		printModule = null;
		noPrinting = true;
		getWaybillNos().clear();
		getOrderNos().clear();
	}

	/**
	 * 存放已打印的运单号
	 */
	public List<String> getWaybillNos() {
		if (waybillNos == null) {
			waybillNos = new ArrayList<>();
		}
		return waybillNos;
	}

	/**
	 * 存放已打印的线上单号
	 */
	public List<String> getOrderNos() {
		if (orderNos == null) {
			orderNos = new ArrayList<>();
		}
		return orderNos;
	}

	public List<String> getDevices() {
		if (printerList == null) {
			printerList = new ArrayList<>();
		}
		return printerList;
	}

	@Override
	public String getName() {
		return ModuleName;
	}

	/**
	 * 轮询打印机状态
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Both branches read the status once per poll, so all checks see the same value.
				if (printerName.contains("QR380A")) {
					String status = printMachine.getStatus();
					if ("OK".equals(status) || "BatteryLow".equals(status)) {
						// Records the confirmed order so the final result lists its waybill and
						// order numbers.
						getWaybillNos().add(order.getDeliverNo());
						getOrderNos().add(order.getId());
						// The sheet image is uploaded only for orders that have no certificate
						// path yet.
						if (TextUtils.isEmpty(order.getCertificatePath())) {
							uploadOrderSheet(order);
						}
						// showToast is reset per request, so the low-battery toast appears at most
						// once per job.
						if ("BatteryLow".equals(status) && !showToast) {
							showToast = true;
							ToastUtils.showShortSafe("打印机电量低");
						}
						success++;
						// nextOrder either prints the next order, which posts the next poll, or
						// reports the result.
						nextOrder();
					} else if (("Printing").equals(status)) {
						// Still printing, so the same order is checked again after time ms.
						handler.postDelayed(runnable, time);
					} else if ("NoPaper" .equals(status)) {
						onError("打印机缺纸", null);
						ToastUtils.showShortSafe("打印机缺纸");
					} else if ("CoverOpened".equals(status)) {
						onError("打印机舱盖打开", null);
						ToastUtils.showShortSafe("打印机舱盖打开");
					} else {
						onError("打印机异常：" + status, null);
						ToastUtils.showShortSafe("打印机异常：" + status);
					}
				} else {
					String status = printMachine.getStatus();
					DebugLog.log("printer", "打印机状态：" + status);
					if ("OK".equals(status) || "BatteryLow".equals(status)) {
						// Same handling as the QR380A branch above.
						getWaybillNos().add(order.getDeliverNo());
						getOrderNos().add(order.getId());
						if (TextUtils.isEmpty(order.getCertificatePath())) {
							uploadOrderSheet(order);
						}
						if ("BatteryLow".equals(status) && !showToast) {
							showToast = true;
							ToastUtils.showShortSafe("打印机电量低");
						}
						success++;
						nextOrder();
					} else if (("Printing").equals(status)) {
						handler.postDelayed(runnable, time);
					} else if ("NoPaper" .equals(status)) {
						onError("打印机缺纸", null);
						ToastUtils.showShortSafe("打印机缺纸");
					} else if ("CoverOpened".equals(status)) {
						onError("打印机舱盖打开", null);
						ToastUtils.showShortSafe("打印机舱盖打开");
					} else {
						onError("打印机异常：" + status, null);
						ToastUtils.showShortSafe("打印机异常：" + status);
					}
				}
			} catch (Exception e) {
				// An exception here, such as from a null printer, ends the job through onError.
				e.printStackTrace();
				DebugLog.log("printer", "e.getMessage()=" + e.getMessage());
				onError("打印机异常", null);
				ToastUtils.showShortSafe("打印机异常");
			}
		}
	};

	@ReactMethod
	public void blueToothIsOpen(Promise promise) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// BluetoothAdapter.enable() is asynchronous, so isEnabled() right after it can still be
		// false. A true return from enable() means Bluetooth is turning on, which also resolves.
		boolean enabling = mBluetoothAdapter.enable();
		if (mBluetoothAdapter.isEnabled() || enabling) {
			promise.resolve("蓝牙打开");
			DebugLog.log("printer", "蓝牙打开");
		} else {
			// Rejects only when the adapter is off and enable() returned false.
			promise.reject(new Exception("蓝牙关闭"));
			DebugLog.log("printer", "蓝牙关闭");
		}
	}

	/**
	 * 连接打印机
	 */
	@ReactMethod
	public void connectPrinter(ReadableMap readableMap, final Promise promise) {
		// Connects without printing and settles its own promise. It rejects when there is no
		// activity, and otherwise resolves with {status, type, message}, where message is the
		// printer name on success and "" on failure.
		Activity activity = getCurrentActivity();
		if (activity == null) {
			if (promise != null) {
				promise.reject(new Exception("打印机连接失败，请重试！"));
			}
			return;
		}
		brand = getString(readableMap, "brand");
		address = getString(readableMap, "lastPeripheralIdentifier");
		// A call made while another connection is pending does nothing further.
		if (noPrinting) {
			noPrinting = false;
			printModule = new PrintModule(activity, brand, address);
			//与打印机建立连接
			printModule.openBluetooth(new Action4<String, Boolean, String, BlePrinter>() {

				@Override
				public void call(String name, Boolean success, String data, BlePrinter printer) {
					JSONObject object = new JSONObject();
					if (success && printer != null) {
						address = data;
						printerName = name;
						DebugLog.log("printer", "connectPrinter() 打印机连接成功" + name + ",address=" + data);
						object.put("status", "success");
						object.put("type", "success");
						object.put("message", name);
						UserUtils.setPrinterName(printerName);
						UserUtils.setPrinterAddress(address);
						printMachine = printer;
					} else {
						object.put("status", "fail");
						object.put("type", "fail");
						object.put("message", "");
					}
					if (promise != null) {
						promise.resolve(object.toJSONString());
					}
					// Cleared after either outcome so later connections can proceed.
					noPrinting = true;
					DebugLog.log("printer", "connectPrinter() s=" + name + ",data=" + data);
				}
			});
		}
	}
}
