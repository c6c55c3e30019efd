<p>The greeter servlet greets <%= request.getAttribute("who") %> at <%= request.getAttribute("when") %></p>
