/*
 * Serves the exchange endpoint. At initialization it takes the running platform from the servlet
 * context, installs a data-entity callback on the platform's exchange context, and builds an
 * ExchangeServer over that same context. Each POST body is then streamed into that server. For
 * each entity, the callback forwards the entity's service request to the service bus and wraps the
 * bus's encoded answer in a reply entity.
 */
package com.zennotec.web;

import com.zennotec.PlatformMain;
import com.zennotec.exchangeplatform.service.call.ExchangeCallService;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;
import com.zennotec.exchangeplatform.service.call.ServiceResponseCallBack;
import com.zennotec.summer.component.dataexchange.exchange.ExchangeContext;
import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.IDataEntityHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeDataEntity;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;
import com.zennotec.summer.component.dataexchange.exchange.server.ExchangeServer;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /distributeService：请求交给交换服务端核心；服务调用（_IN_SERVER）交给服务总线，应答为_OUT_SERVER，
 * 收到的文件写入平台交换上下文的主目录
 */
public class DistributeServiceServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Built once in init and then shared by every request thread.
	 */
	private ExchangeServer server;

	@Override
	public void init() {
		// Throws IllegalStateException when the startup listener has stored no platform, so this
		// servlet depends on that listener having run first.
		final PlatformMain platform = PlatformHolder.get(getServletContext());
		ExchangeContext ec = platform.getContext().getExchangeContext();
		ec.setDataEntityHandlerCallback(new IDataEntityHandlerCallback() {
			public IDataEntity handler(IDataEntity data, HandlerContext hc) throws Exception {
				String in = ExchangeDataEntity.valueOf(data).getParameter(ExchangeCallService.IN_SERVER);
				// The caller address comes from the exchange handler context rather than the HTTP
				// request, and any exception from the bus propagates out of the handler.
				String out = platform.getServiceBus().service(in, ServiceInterfaceType.exchange_service.toString(), hc.getRemoteAddress());
				ExchangeDataEntity answer = new ExchangeDataEntity();
				answer.putParameter(ServiceResponseCallBack.OUT_SERVER, out);
				return answer;
			}
		});
		server = new ExchangeServer(ec);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Only POST is overridden, so other HTTP methods fall to HttpServlet's default handling.
		server.service(req.getInputStream(), resp.getOutputStream(), req.getRemoteAddr());
	}
}
